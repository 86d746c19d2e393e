/*
 * Configures a TextWatcherBuilder so that edited text updates one WidgetsItem's nickname.
 */
package unnamed

import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem

class NicknameListener23(private val item: WidgetsItem) : (TextWatcherBuilder) -> Unit {
    override fun invoke(builder: TextWatcherBuilder) {
        // Replaces the whole nickname with the text's string form whenever this fires.
        builder.afterTextChanged { item.nickname = it.toString() }
    }
}
