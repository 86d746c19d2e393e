// Home-screen widget providers, one per from_widget_type 1..10 (type t: small 2t-1, big 2t)
package com.welmeno.smallwidget.mihoa.widgets.provider

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews
import com.welmeno.smallwidget.mihoa.R
import unnamed.WidgetUpdater

/**
 * One subclass per type, because the system creates providers through a no-argument constructor;
 * each subclass fixes widgetType.
 */
open class WidgetProvider(private val widgetType: Int) : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Ids are handled one by one. A saved item is drawn by WidgetUpdater. Otherwise the bare
        // widget_layout gets only the setTap setup and is pushed here, so a widget with no item
        // still gets a view.
        for (id in appWidgetIds) {
            val item = WidgetUpdater.getItem(context, id)
            if (item != null) {
                WidgetUpdater.drawWidget(context, id, item, widgetType)
            } else {
                val views = RemoteViews(context.packageName, R.layout.widget_layout)
                WidgetUpdater.setTap(context, views, id, widgetType)
                appWidgetManager.updateAppWidget(id, views)
            }
        }
    }

    companion object {
        /**
         * Order matters: entry n-1 is the class built with widgetType n, and WidgetCreator indexes
         * the list that way, so reordering or inserting shifts every pinned type.
         */
        val providers = listOf(
            HotSmallWidget::class.java, HotBigWidget::class.java,
            CountdownSmallWidget::class.java, CountdownBigWidget::class.java,
            PhotoSmallWidget::class.java, PhotoBigWidget::class.java,
            FishSmallWidget::class.java, FishBigWidget::class.java,
            CalendarSmallWidget::class.java, CalendarBigWidget::class.java
        )
    }
}

class HotSmallWidget : WidgetProvider(1)
class HotBigWidget : WidgetProvider(2)
class CountdownSmallWidget : WidgetProvider(3)
class CountdownBigWidget : WidgetProvider(4)
class PhotoSmallWidget : WidgetProvider(5)
class PhotoBigWidget : WidgetProvider(6)
class FishSmallWidget : WidgetProvider(7)
class FishBigWidget : WidgetProvider(8)
class CalendarSmallWidget : WidgetProvider(9)
class CalendarBigWidget : WidgetProvider(10)
