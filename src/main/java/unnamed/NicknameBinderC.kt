/*
 * Invoked with a TextWatcherBuilder, registers a listener that overwrites the item's nickname with
 * the received text.
 */
package unnamed

import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem

/**
 * The item is public, so callers can read the object the listener updates.
 */
class NicknameBinderC(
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
