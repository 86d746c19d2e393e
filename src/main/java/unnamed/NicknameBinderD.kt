package unnamed

import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem

class NicknameBinderD(
    val item: WidgetsItem
) : ((TextWatcherScope) -> Unit) {
    override fun invoke(p: TextWatcherScope) {
        p.bindTo()
    }

    private fun TextWatcherScope.bindTo() {
        // Every change replaces the whole nickname; nothing is appended or trimmed.
        addTextChangedListener {
            item.nickname = it.toString()
        }
    }
}
