/*
 * Binds a WidgetsItem's nickname to text input: invoking this with a TextWatcherBuilder adds a
 * suspend callback that assigns the Editable's string form to the item.
 */
package unnamed

import android.text.Editable

import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem
import kotlinx.coroutines.CoroutineScope

class NicknameBindingTwo(private val item: WidgetsItem): (TextWatcherBuilder) -> Unit {

    override fun invoke(p1: TextWatcherBuilder) {
        bindNicknameWatcher(p1)
    }

    fun bindNicknameWatcher(textChangedListener: TextWatcherBuilder) {
        textChangedListener.addNicknameWatcher(NicknameUpdateTwo(item))
    }

    class NicknameUpdateTwo(private val item: WidgetsItem): suspend (CoroutineScope, Editable?) -> Unit {

        override suspend fun invoke(p1: CoroutineScope, p2: Editable?) {
            // With a null Editable, toString gives "null", and that string is assigned.
            item.nickname = p2.toString()
        }
    }
}
