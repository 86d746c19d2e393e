/*
 * Supplies a function object that registers a nickname-syncing callback on whatever
 * TextWatcherBuilder it is invoked with.
 */
package unnamed

import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem

class NicknameWatcherLambda(val item: WidgetsItem) : (TextWatcherBuilder) -> Unit {
    override fun invoke(p1: TextWatcherBuilder) {
        bindNicknameWatcher(p1)
    }

    fun bindNicknameWatcher(textChangedListener: TextWatcherBuilder) {
        // Replaces item.nickname with the whole current text, so the item holds the field's latest
        // text after each callback.
        textChangedListener.afterTextChanged { editable ->
            item.nickname = editable.toString()
        }
    }
}
