/*
 * Does the same as NicknameWatcherLambda: invoking it with a TextWatcherBuilder registers a
 * callback that updates the item's nickname.
 */
package unnamed

import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem

class NicknameWatcherLambdaB(val item: WidgetsItem) : (TextWatcherBuilder) -> Unit {
    override fun invoke(p1: TextWatcherBuilder) {
        bindNicknameWatcher(p1)
    }

    fun bindNicknameWatcher(textChangedListener: TextWatcherBuilder) {
        // Converts the editable to a String, so the nickname keeps a snapshot of the text rather
        // than the live buffer.
        textChangedListener.afterTextChanged { editable ->
            item.nickname = editable.toString()
        }
    }
}
