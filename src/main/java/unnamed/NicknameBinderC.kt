package unnamed

import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem

class NicknameBinderC(
    val item: WidgetsItem
) : ((TextWatcherScope) -> Unit) {
    override fun invoke(p: TextWatcherScope) {
        p.bindTo()
    }

    private fun TextWatcherScope.bindTo() {
        addTextChangedListener {
            // If it is null, the literal text "null" is stored.
            item.nickname = it.toString()
        }
    }
}
