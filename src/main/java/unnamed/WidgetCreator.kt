// Asks the launcher to pin a home-screen widget of the item's provider
package unnamed

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem
import com.welmeno.smallwidget.mihoa.widgets.provider.WidgetProvider

object WidgetCreator {

    fun createWidget(activity: Activity, item: WidgetsItem) {
        // Small type 1 gives 1 (HotSmallWidget), big type 3 gives 6 (PhotoBigWidget); item.type
        // must be 1 to 5 to stay inside providers.
        val widgetType = 2 * item.type - 1 + (if (item.isBig) 1 else 0)
        val manager = AppWidgetManager.getInstance(activity)
        // Pinning needs launcher support; without it the user only sees a toast and nothing is
        // pinned.
        if (manager.isRequestPinAppWidgetSupported) {
            manager.requestPinAppWidget(ComponentName(activity, WidgetProvider.providers[widgetType - 1]), null, null)
        } else {
            showShortToast(activity, "当前桌面不支持直接添加，请在桌面长按添加小组件")
        }
    }
}
