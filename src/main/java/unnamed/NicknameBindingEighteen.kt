/*
 * Acts as a configuration block for a TextWatcherBuilder: invoking it registers a suspend callback
 * that writes edited text into the captured WidgetsItem's nickname.
 */
package unnamed

import android.text.Editable

import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem
import kotlinx.coroutines.CoroutineScope

class NicknameBindingEighteen(private val item: WidgetsItem): (TextWatcherBuilder) -> Unit {

    override fun invoke(p1: TextWatcherBuilder) {
        bindNicknameWatcher(p1)
    }

    fun bindNicknameWatcher(textChangedListener: TextWatcherBuilder) {
        textChangedListener.addNicknameWatcher(NicknameUpdateEighteen(item))
    }

    class NicknameUpdateEighteen(private val item: WidgetsItem): suspend (CoroutineScope, Editable?) -> Unit {

        override suspend fun invoke(p1: CoroutineScope, p2: Editable?) {
            // Through Kotlin's nullable toString, a null Editable stores the text "null"; each
            // call overwrites the nickname.
            item.nickname = p2.toString()
        }
    }
}
