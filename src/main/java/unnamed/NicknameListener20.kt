package unnamed

import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem

class NicknameListener20(private val item: WidgetsItem) : (TextChangedListenerBuilder) -> Unit {
    override fun invoke(builder: TextChangedListenerBuilder) {
        // Each edit overwrites item.nickname, so it holds the latest text.
        builder.afterTextChanged { item.nickname = it.toString() }
    }
}
