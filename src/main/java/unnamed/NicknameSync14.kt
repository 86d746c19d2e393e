/*
 * Works as a one-argument callback whose registered text handler copies edited text into the
 * widget item's nickname.
 */
package unnamed

import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem

class NicknameSync14(
    val widgetItem: WidgetsItem
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        attachNicknameWatcher(p1 as TextWatcherBuilder)
    }

    private fun attachNicknameWatcher(nickname: TextWatcherBuilder) {
        nickname.afterTextChanged {
            // Replaces the whole nickname with the current text on every change.
            widgetItem.nickname = it.toString()
        }
    }


}
