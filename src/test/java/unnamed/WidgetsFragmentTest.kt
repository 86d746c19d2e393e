/*
 * Walks the widget catalogue in MainActivity. The selected tab is the one drawn in colorAccent,
 * and picking another tab swaps all six previews. Clicks on a preview, the help icon and the
 * record link must each start the expected activity.
 */
package unnamed

import android.os.Looper
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.activity.MainActivity
import com.welmeno.smallwidget.mihoa.app.MyApplication
import com.welmeno.smallwidget.mihoa.mine.WebAgreeActivity
import com.welmeno.smallwidget.mihoa.widgets.activity.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetsFragmentTest {

    @Test
    fun catalogueSwitchesTypesAndOpensTheEditorHelpAndRecord() {
        AppUtils.setAgree(true)
        MyApplication.getInstance().initialize()
        val main = buildActivity(MainActivity::class.java).setup().get()
        // These are lambdas, so the tab views are read afresh after every click instead of being
        // captured once.
        val tabs = { main.findViewById<RecyclerView>(R.id.rcv_tab).run { (0 until childCount).map { getChildAt(it) as TextView } } }
        val marked = { tabs().filter { it.currentTextColor == main.getColor(R.color.colorAccent) }.map { it.text } }
        assertEquals(listOf("拍立得"), marked())
        tabs().first { it.text == "倒数日" }.performClick()
        // Runs the work that the click posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("倒数日"), marked())
        // Each id is paired with its title in this order, and all six previews must share
        // widget_preview_2.
        assertEquals(listOf("倒数日小", "倒数日大", "倒数日经典大", "倒数日经典小", "倒数日简约小", "倒数日简约大"),
            listOf(R.id.tv_1, R.id.tv_1_big, R.id.tv_2_big, R.id.tv_2, R.id.tv_3, R.id.tv_3_big).map { main.findViewById<TextView>(it).text })
        assertTrue(listOf(R.id.iv_1, R.id.iv_1_big, R.id.iv_2_big, R.id.iv_2, R.id.iv_3, R.id.iv_3_big)
            .all { shadowOf(main.findViewById<ImageView>(it).drawable).createdFromResId == R.mipmap.widget_preview_2 })

        main.findViewById<View>(R.id.ll_big_2).performClick()
        assertEquals(WidgetsEditActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // ll_big_2 maps to position 3, not 2, within type 2.
        assertEquals(2 to 3, WidgetsEditActivity.editItem!!.run { type to position })

        main.findViewById<View>(R.id.iv_help).performClick()
        // nextStartedActivity removes the intent it returns, so each check sees only the latest
        // click.
        assertEquals(WidgetsHelpActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        main.findViewById<View>(R.id.tv_beian).performClick()
        val record = shadowOf(main).nextStartedActivity
        assertEquals(WebAgreeActivity::class.java.name, record.component!!.className)
        // A missing type extra would read as 0, so a value of 2 proves the extra was set.
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery" to 2, record.getStringExtra("url") to record.getIntExtra("type", 0))
    }
}
