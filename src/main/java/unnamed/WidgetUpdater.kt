// Draws a saved widget item on a home-screen widget and remembers which item each widget shows
package unnamed

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.RemoteViews
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.widgets.activity.MyWidgetsActivity
import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem

/**
 * All state lives in the widget_map preferences, keyed by the widget id as a string and holding
 * the item id as a Long; the items themselves come from WidgetsManager.widgetList.
 */
object WidgetUpdater {

    /**
     * Stores the mapping before drawing, so a later getItem for this widget finds the item. apply
     * updates the in-memory preferences at once and writes the file in the background.
     */
    fun updataWidget(context: Context, widgetId: Int, item: WidgetsItem, widgetType: Int) {
        context.getSharedPreferences("widget_map", Context.MODE_PRIVATE).edit()
            .putLong(widgetId.toString(), item.id).apply()
        drawWidget(context, widgetId, item, widgetType)
    }

    fun getItem(context: Context, widgetId: Int): WidgetsItem? {
        // A widget that was never mapped reads 0. insertWidget gives every item it stores a
        // nonzero id, so such a widget gets null rather than an item.
        val id = context.getSharedPreferences("widget_map", Context.MODE_PRIVATE).getLong(widgetId.toString(), 0)
        return WidgetsManager.widgetList.firstOrNull { it.id == id }
    }

    // A tap on either face opens My Widgets for this widget, to pick the item it shows
    fun setTap(context: Context, views: RemoteViews, widgetId: Int, widgetType: Int) {
        val intent = Intent(context, MyWidgetsActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("widget_id", widgetId)
            .putExtra("from_widget_type", widgetType)
            .putExtra("from_widget", true)
        // Using widgetId as the request code keeps one PendingIntent per widget. With a shared
        // code, FLAG_UPDATE_CURRENT would overwrite another widget's extras.
        views.setOnClickPendingIntent(
            R.id.fl_widget,
            PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )
    }

    fun drawWidget(context: Context, widgetId: Int, item: WidgetsItem, widgetType: Int) {
        val views = RemoteViews(context.packageName, R.layout.widget_layout)
        // The tap handler is set again on every redraw because the new RemoteViews replaces the
        // widget's whole view, click handler included.
        setTap(context, views, widgetId, widgetType)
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
