// Draws a saved widget item on a home-screen widget and remembers which item each widget shows
package unnamed

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.widget.RemoteViews
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem

object WidgetUpdater {

    fun updataWidget(context: Context, widgetId: Int, item: WidgetsItem, widgetType: Int) {
        context.getSharedPreferences("widget_map", Context.MODE_PRIVATE).edit()
            .putLong(widgetId.toString(), item.id).apply()
        drawWidget(context, widgetId, item)
    }

    fun getItem(context: Context, widgetId: Int): WidgetsItem? {
        val id = context.getSharedPreferences("widget_map", Context.MODE_PRIVATE).getLong(widgetId.toString(), 0)
        return WidgetsManager.widgetList.firstOrNull { it.id == id }
    }

    fun drawWidget(context: Context, widgetId: Int, item: WidgetsItem) {
        val views = RemoteViews(context.packageName, R.layout.widget_layout)
        views.setImageViewBitmap(R.id.iv_widget, BitmapFactory.decodeFile(item.thumb))
        if (item.type == 4) {
            views.setTextViewText(R.id.tv_widget_fish, item.fishStr)
            views.setViewVisibility(R.id.tv_widget_fish, View.VISIBLE)
        } else {
            views.setViewVisibility(R.id.tv_widget_fish, View.GONE)
        }
        views.setViewVisibility(R.id.tv_widget_face, View.GONE)
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views)
    }
}
