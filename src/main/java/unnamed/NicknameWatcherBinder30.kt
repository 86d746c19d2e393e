/*
 * Keeps the bound item's nickname in step with edited text once applied to a TextWatcherBuilder.
 */
package unnamed

import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem

// 昵称变化监听器绑定类
class NicknameWatcherBinder30(private val item: WidgetsItem) : (TextWatcherBuilder) -> Unit {

    override fun invoke(textChangedListener: TextWatcherBuilder) {
        bindNicknameWatcher(textChangedListener)
    }

    fun bindNicknameWatcher(textChangedListener: TextWatcherBuilder) {
        // The callback runs after each change and overwrites the nickname with the full text, not
        // just the change.
        textChangedListener.afterTextChanged { editable ->
            item.nickname = editable.toString()
        }
    }
}
