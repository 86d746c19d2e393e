/*
 * Copies each edit of a text field into the item's nickname through an after-change callback.
 */
package unnamed

import android.text.Editable
import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem

class NicknameWatcher13(private val item: WidgetsItem) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Any argument other than a TextWatcherBuilder throws ClassCastException.
        attachNicknameWatcher(p1 as TextWatcherBuilder)
    }

    fun attachNicknameWatcher(textChangedListener: TextWatcherBuilder) {
        textChangedListener.afterTextChanged { _, editable: Editable? ->
            item.nickname = editable.toString()
        }
    }
}
