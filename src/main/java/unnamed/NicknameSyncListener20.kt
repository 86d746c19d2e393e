/*
 * Mirrors text-field edits into a WidgetsItem's nickname through a callback registered on invoke.
 */
package unnamed

import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem

/**
 * 昵称同步监听器
 */
class NicknameSyncListener20(private val item: WidgetsItem) : Function1<TextWatcherBuilder, Unit> {
    override fun invoke(et: TextWatcherBuilder) {
        // 设置昵称输入变化监听
        bindNicknameWatcher(et)
    }

    fun bindNicknameWatcher(et: TextWatcherBuilder) {
        // Each edit replaces the nickname with the whole text, untrimmed and unvalidated.
        et.afterTextChanged { ed ->
            item.nickname = ed.toString()
        }
    }
}
