/*
 * Checks My Widgets. Opened from the main screen, it lists saved items under small and big tabs
 * and refreshes after an edit. Opened from a home-screen widget, it hides the tabs, lists only
 * items that fit that widget, and redraws the widget with the picked one. Items are saved straight
 * through WidgetsManager, and widgets are created and tapped through Robolectric's
 * AppWidgetManager shadow.
 */
package com.welmeno.smallwidget.mihoa.widgets.activity

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.activity.MainActivity
import com.welmeno.smallwidget.mihoa.app.MyApplication
import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem
import com.welmeno.smallwidget.mihoa.widgets.provider.FishBigWidget
import com.welmeno.smallwidget.mihoa.widgets.provider.PhotoSmallWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppUtils
import unnamed.WidgetUpdater
import unnamed.WidgetsManager
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MyWidgetsActivityTest {
    private val app = MyApplication.getInstance()

    @Before
    fun setUp() {
        AppUtils.setAgree(true)
        app.initialize()
    }

    /**
     * insertWidget sets the id on the same object, so the returned item carries its stored id.
     */
    private fun save(type: Int, position: Int, set: WidgetsItem.() -> Unit = {}) =
        WidgetsManager.newWidgetsItem(type, position)!!.apply(set).also { WidgetsManager.insertWidget(it) }

    private fun rv(a: Activity) = a.findViewById<RecyclerView>(R.id.rv_widgets)

    /**
     * Idling the main looper first lets the RecyclerView bind and lay out its rows before they are
     * read.
     */
    private fun names(a: Activity) = rv(a).also { shadowOf(Looper.getMainLooper()).idle() }.let { rv -> List(rv.childCount) { rv.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() } }

    private fun bitmap(v: View, id: Int) = (v.findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap

    /**
     * Carries the same extras WidgetUpdater.setTap puts on a widget's tap.
     */
    private fun fromWidget(id: Int, type: Int) = Intent(app, MyWidgetsActivity::class.java)
        .putExtra("widget_id", id).putExtra("from_widget_type", type).putExtra("from_widget", true)

    @Test
    fun tabsListTheirSizeAndAnEditShowsOnce() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btn_my_widgets).performClick()
        val open = shadowOf(main).nextStartedActivity
        val empty = Robolectric.buildActivity(MyWidgetsActivity::class.java, open).setup().get()
        // Nothing is saved yet, so the empty-state view shows.
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.ll_no_data).visibility)

        val small = save(3, 1)
        // The two big items keep their save order in the big tab.
        val big = listOf(save(3, 2), save(2, 3)).map { it.name }
        val screen = Robolectric.buildActivity(MyWidgetsActivity::class.java, open).setup()
        val a = screen.get()
        a.findViewById<View>(R.id.ll_big).performClick()
        assertEquals(big, names(a))
        // The big tab uses a list layout and the small tab a three-column grid.
        assertTrue(rv(a).layoutManager !is GridLayoutManager)
        a.findViewById<View>(R.id.ll_sm).performClick()
        assertEquals(listOf(small.name), names(a))
        assertEquals(3, (rv(a).layoutManager as GridLayoutManager).spanCount)

        rv(a).getChildAt(0).performClick()
        // Tapping a row hands the item to the editor through its static editItem before starting
        // it.
        assertEquals(small.id, WidgetsEditActivity.editItem!!.id)
        Robolectric.buildActivity(WidgetsEditActivity::class.java, shadowOf(a).nextStartedActivity).setup()
            .get().findViewById<View>(R.id.tv_save).performClick()
        // Pausing and resuming reloads the list, so the saved edit shows as one row with a
        // thumbnail rather than as a second entry.
        screen.pause().resume()
        assertEquals(listOf(small.name), names(a))
        assertNotNull(bitmap(rv(a).getChildAt(0), R.id.iv_thumb))
    }

    @Test
    fun leavingTheEditorWithoutSavingKeepsTheSavedNickname() {
        // A set nickname is what the row shows as its name.
        save(2, 2) { nickname = "考研倒计时" }
        val screen = Robolectric.buildActivity(MyWidgetsActivity::class.java).setup()
        val a = screen.get()
        names(a)
        rv(a).getChildAt(0).performClick()
        val ed = Robolectric.buildActivity(WidgetsEditActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        // Page 1 of the editor's pager holds the edited big item.
        ed.findViewById<RecyclerView>(R.id.view_pager).findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<EditText>(R.id.et_nickname).setText("没保存")
        ed.findViewById<View>(R.id.iv_back).performClick()
        screen.pause().resume()
        assertEquals(listOf("考研倒计时"), names(a))
        // The store itself also keeps the old nickname, not only the screen.
        assertEquals(listOf("考研倒计时"), WidgetsManager.widgetList.map { it.nickname })
    }

    @Test
    fun aPlainWidgetOpensMyWidgetsAndShowsThePickedItem() {
        // The thumbnail is a real 4x4 PNG, so drawWidget can decode it onto the widget.
        val photo = save(3, 4) {
            thumb = File(app.filesDir, "t.png").apply {
                outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }.path
        }
        // A big photo item and a small countdown item must both be left out for this widget.
        save(3, 2)
        save(2, 1)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(PhotoSmallWidget::class.java, R.layout.widget_layout)
        widgets.getViewFor(id).performClick()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(MyWidgetsActivity::class.java.name, open.component!!.className)
        // The widget's first face carries the tap: the widget id, type 5 for this provider, and
        // the from-widget flag.
        assertEquals(listOf(id, 5, true), with(open) { listOf(getIntExtra("widget_id", 0), getIntExtra("from_widget_type", 0), getBooleanExtra("from_widget", false)) })

        val a = Robolectric.buildActivity(MyWidgetsActivity::class.java, open).setup().get()
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_tab).visibility)
        assertEquals(listOf(photo.name), names(a))
        // Picking an item finishes the screen and redraws the widget through WidgetUpdater.
        rv(a).getChildAt(0).performClick()
        assertTrue(a.isFinishing)
        val face = widgets.getViewFor(id)
        assertEquals(View.GONE, face.findViewById<View>(R.id.tv_widget_face).visibility)
        assertNotNull(bitmap(face, R.id.iv_widget))
        // Re-initialising the app shows that the widget-to-item mapping persists in preferences.
        app.initialize()
        assertEquals(photo.id, WidgetUpdater.getItem(app, id)!!.id)
    }

    @Test
    fun aWidgetShowingAnItemStillOpensMyWidgetsWhenTapped() {
        save(4, 6)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        widgets.setAlwaysRecreateViewsDuringUpdate(true) // a launcher replaces the whole view
        val id = widgets.createWidget(FishBigWidget::class.java, R.layout.widget_layout)
        // Picking an item here redraws the widget; type 8 is passed through fromWidget.
        Robolectric.buildActivity(MyWidgetsActivity::class.java, fromWidget(id, 8)).setup().get().let { names(it); rv(it).getChildAt(0).performClick() }
        // The redrawn view must still open My Widgets with the same id and type, because each
        // redraw sets the tap again.
        widgets.getViewFor(id).performClick()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(listOf(MyWidgetsActivity::class.java.name, id, 8, true), with(open) {
            listOf(component!!.className, getIntExtra("widget_id", 0), getIntExtra("from_widget_type", 0), getBooleanExtra("from_widget", false))
        })
    }

    @Test
    fun fromWidgetListsOnlyWhatFitsASmallThenABigWidget() {
        val fishSmall = save(4, 5)
        val calendarBig = save(5, 6)
        save(4, 6)
        save(3, 1)
        save(5, 5)
        // Of five saved items, widget type 7 lists only the small type-4 item and type 10 only the
        // big type-5 item.
        val screen = Robolectric.buildActivity(MyWidgetsActivity::class.java, fromWidget(1, 7)).setup()
        assertEquals(listOf(fishSmall.name), names(screen.get()))
        // newIntent re-filters the same screen for another widget.
        screen.newIntent(fromWidget(2, 10))
        assertEquals(listOf(calendarBig.name), names(screen.get()))
    }
}
