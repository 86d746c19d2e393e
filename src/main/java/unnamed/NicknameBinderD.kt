/*
 * Passed a TextWatcherBuilder, attaches a listener that replaces the item's nickname with the
 * string form of the listener's argument.
 */
package unnamed

import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem

/**
 * Callers can read the public item the listener changes.
 */
class NicknameBinderD(
    val item: WidgetsItem
) : ((TextWatcherBuilder) -> Unit) {
    override fun invoke(p: TextWatcherBuilder) {
        p.bindTo()
    }

    private fun TextWatcherBuilder.bindTo() {
        addTextChangedListener {
            item.nickname = it.toString()
        }
    }
}
