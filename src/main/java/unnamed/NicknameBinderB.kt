/*
 * Invoked with a TextWatcherBuilder, adds a listener that overwrites the held item's nickname with
 * the text it receives.
 */
package unnamed

import android.text.Editable
import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem

class NicknameBinderB(val item: WidgetsItem) :
    ((TextWatcherBuilder) -> Unit) {
    override fun invoke(p: TextWatcherBuilder) {
        p.bindTo()
    }

    private fun TextWatcherBuilder.bindTo() {
        // A null Editable becomes the string "null" here.
        addTextChangedListener { editable: Editable? ->
            item.nickname = editable.toString()
        }
    }
}
