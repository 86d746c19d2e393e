/*
 * Applied to a TextWatcherBuilder, registers a listener that writes the changed text into the held
 * item's nickname.
 */
package unnamed

import android.text.Editable
import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem

class NicknameBinder(private val item: WidgetsItem) : ((TextWatcherBuilder) -> Unit) {
    override fun invoke(p: TextWatcherBuilder) {
        p.bindTo()
    }
    private fun TextWatcherBuilder.bindTo() {
        // A null Editable is stored as the text "null" by Kotlin's nullable toString.
        addTextChangedListener { editable: Editable? ->
            item.nickname = editable.toString()
        }
    }
}
