/*
 * Serves as the lambda a TextWatcherBuilder takes: invoke forwards to bindNicknameWatcher, which
 * registers a suspend callback that stores edited text as the captured WidgetsItem's nickname.
 */
package unnamed

import android.text.Editable

import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem
import kotlinx.coroutines.CoroutineScope

class NicknameBindingSeventeen(private val item: WidgetsItem): (TextWatcherBuilder) -> Unit {

    override fun invoke(p1: TextWatcherBuilder) {
        bindNicknameWatcher(p1)
    }

    fun bindNicknameWatcher(textChangedListener: TextWatcherBuilder) {
        textChangedListener.addNicknameWatcher(NicknameUpdateSeventeen(item))
    }

    class NicknameUpdateSeventeen(private val item: WidgetsItem): suspend (CoroutineScope, Editable?) -> Unit {

        override suspend fun invoke(p1: CoroutineScope, p2: Editable?) {
            // A null Editable is stored as the string "null" rather than skipped.
            item.nickname = p2.toString()
        }
    }
}
