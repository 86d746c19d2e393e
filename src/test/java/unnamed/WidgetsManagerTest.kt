/*
 * Checks WidgetsManager through real activity and application calls. Saving in the editor must pin
 * only the edited item's provider when pinning is supported, and show a toast otherwise.
 * insertWidget must keep new items, update saved ones in place, and keep their dates across
 * initialize.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.view.View
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.app.MyApplication
import com.welmeno.smallwidget.mihoa.widgets.activity.WidgetsEditActivity
import com.welmeno.smallwidget.mihoa.widgets.provider.WidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WidgetsManagerTest {
    private val app = MyApplication.getInstance()

    @Before
    fun setUp() {
        AppUtils.setAgree(true)
        app.initialize()
    }

    @Test
    fun savingInTheEditorPinsTheItemsProviderOrSaysItCannot() {
        val manager = AppWidgetManager.getInstance(app)
        fun save() {
            WidgetsEditActivity.editItem = WidgetsManager.newWidgetsItem(4, 6)
            Robolectric.buildActivity(WidgetsEditActivity::class.java).setup().get().findViewById<View>(R.id.tv_save).performClick()
        }
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        save()
        // Counts widget ids per provider; the type 4 item must land on the eighth provider alone.
        assertEquals(listOf(0, 0, 0, 0, 0, 0, 0, 1, 0, 0), WidgetProvider.providers.map { manager.getAppWidgetIds(ComponentName(app, it)).size })
        shadowOf(manager).setRequestPinAppWidgetSupported(false)
        save()
        assertEquals("当前桌面不支持直接添加，请在桌面长按添加小组件", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun insertReplacesASavedItemAndDatesReadBackAfterARestart() {
        WidgetsManager.insertWidget(WidgetsManager.newWidgetsItem(2, 1)!!.apply { selectDate.set(2030, 5, 15) })
        WidgetsManager.insertWidget(WidgetsManager.newWidgetsItem(2, 1)!!)
        // Each check of widgetList follows initialize, which the test treats as a restart.
        app.initialize()
        WidgetsManager.insertWidget(WidgetsManager.widgetList[0].apply { nickname = "a" })
        app.initialize()
        // Two new items gave two entries; re-inserting widgetList[0] renamed it rather than adding
        // a third.
        assertEquals(listOf("a", null), WidgetsManager.widgetList.map { it.nickname })
        // The month argument counts from zero, so the 5 set above prints as 06.
        assertEquals("2030-06-15", getYearMonthDay("yyyy-MM-dd", WidgetsManager.widgetList[0].selectDate))
    }
}
