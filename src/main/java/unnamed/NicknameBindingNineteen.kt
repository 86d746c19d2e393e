/*
 * Invoked with a TextWatcherBuilder, this registers one suspend callback that copies the editor's
 * text into the captured WidgetsItem's nickname.
 */
package unnamed

import android.text.Editable

import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem
import kotlinx.coroutines.CoroutineScope

class NicknameBindingNineteen(private val item: WidgetsItem): (TextWatcherBuilder) -> Unit {

    override fun invoke(p1: TextWatcherBuilder) {
        bindNicknameWatcher(p1)
    }

    fun bindNicknameWatcher(textChangedListener: TextWatcherBuilder) {
        textChangedListener.addNicknameWatcher(NicknameUpdateNineteen(item))
    }

    class NicknameUpdateNineteen(private val item: WidgetsItem): suspend (CoroutineScope, Editable?) -> Unit {

        override suspend fun invoke(p1: CoroutineScope, p2: Editable?) {
            // Kotlin's nullable toString maps a null Editable to "null", which then replaces the
            // nickname.
            item.nickname = p2.toString()
        }
    }
}
