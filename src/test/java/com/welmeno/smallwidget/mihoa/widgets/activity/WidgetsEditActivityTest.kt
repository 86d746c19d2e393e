/*
 * Drives the widget editor. It is started from the main screen for a fresh catalogue item and
 * shows a pager with a small and a big page, with the controls bound to the page being edited. The
 * tests check that swipes rebind the controls, and that background, alpha, text, date, colour,
 * theme and photo choices reach both the item and its page. They also check that saving stores the
 * item, captures a thumbnail and requests a pinned widget, and that refused or cancelled photo
 * picks change nothing. The clock is fixed in setup so date ranges and day counts are stable.
 */
package com.welmeno.smallwidget.mihoa.widgets.activity

import android.app.Activity.*
import android.app.Dialog
import android.appwidget.AppWidgetManager
import android.content.*
import android.content.pm.PackageManager.*
import android.graphics.*
import android.graphics.drawable.*
import android.net.Uri
import android.os.*
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.StandIn
import com.welmeno.smallwidget.mihoa.activity.MainActivity
import com.welmeno.smallwidget.mihoa.app.MyApplication
import com.welmeno.smallwidget.mihoa.widgets.provider.FishSmallWidget
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import unnamed.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WidgetsEditActivityTest {
    private lateinit var ed: WidgetsEditActivity
    private val pager get() = ed.findViewById<RecyclerView>(R.id.view_pager)
    /**
     * pages are the items behind the pager, so tests can read the values the editor wrote into
     * them.
     */
    private val pages get() = (pager.adapter as CustomPagerAdapter).list

    @Before
    fun consent() {
        SystemClock.setCurrentTimeMillis(1715774400000) // today is 2024-05-15
        AppUtils.setAgree(true)
        MyApplication.getInstance().initialize()
    }

    // In a new process, the system recreates the editor from its intent alone
    private fun edit(type: Int, position: Int, newProcess: Boolean = false) {
        val host = buildActivity(MainActivity::class.java).setup().get()
        WidgetsEditActivity.startEditor(host, WidgetsManager.newWidgetsItem(type, position)!!)
        // Clearing the static editItem leaves the editor only its reparcelled intent to rebuild
        // the item from.
        if (newProcess) WidgetsEditActivity.editItem = null
        val intent = shadowOf(host).nextStartedActivity
        ed = buildActivity(WidgetsEditActivity::class.java, if (newProcess) StandIn.reparcelled(intent) else intent).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun <T : View> v(id: Int): T = ed.findViewById(id)
    /**
     * Every click idles the looper so posted rebinds finish before the assertions run. When a
     * dialog is passed, the view is looked up in it instead.
     */
    private fun click(id: Int, d: Dialog? = null) = (d?.findViewById(id) ?: v<View>(id)).performClick().also { idle() }
    private fun type(id: Int, text: String) = v<EditText>(id).setText(text).also { idle() }
    /**
     * A page index of -1 reads the editor's own control; any other index reads the view inside
     * that pager page.
     */
    private fun text(id: Int, page: Int = -1) = (if (page < 0) v(id) else page<TextView>(page, id)).text.toString()
    private fun colour(d: Any?) = (d as ColorDrawable).color
    private fun marked(id: Int) = v<ImageView>(id).drawable != null
    private fun <T : View> page(i: Int, id: Int): T = pager.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(id)
    private fun size(d: Any?) = (d as BitmapDrawable).bitmap.run { "${width}x$height" }
    private fun dateRow(): Dialog = click(R.id.tv_select_date).let { ShadowDialog.getLatestDialog() }
    private fun pickers(d: Dialog) = listOf(R.id.np_year, R.id.np_month, R.id.np_day)
        .map { d.findViewById<NumberPicker>(it).run { "$minValue..$maxValue=$value" } }
    private fun spin(d: Dialog, id: Int, value: Int) = d.findViewById<NumberPicker>(id).let {
        // Setting value does not call the change listener, so it is called by hand, as a user spin
        // would.
        it.value = value
        shadowOf(it).onValueChangeListener?.onValueChange(it, 0, value)
    }

    // The user allows reading images and picks a 40x20 picture (or cancels)
    private fun pick(id: Int, result: Int = RESULT_OK): String? {
        click(id)
        // Answering the permission request with a grant lets the editor start the crop screen for
        // a result.
        ed.onRequestPermissionsResult(1, getPermissionExternal(), intArrayOf(PERMISSION_GRANTED))
        val request = shadowOf(ed).nextStartedActivityForResult
        val crop = buildActivity(PhotoCropActivity::class.java, request.intent).setup().get()
        val file = File(crop.filesDir, "pic.png")
        file.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The crop screen receives a 40x20 PNG from its own picker and then finishes with its
        // result.
        shadowOf(crop).receiveResult(shadowOf(crop).nextStartedActivity, result, Intent().setData(Uri.fromFile(file)))
        assertTrue(crop.isFinishing)
        // That result is handed back to the editor as if the crop screen had returned. null comes
        // back when the result holds no cropped_uri.
        shadowOf(ed).receiveResult(request.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        idle()
        return shadowOf(crop).resultIntent?.getStringExtra("cropped_uri")
    }

    @Test
    fun swipingMovesTheMarkAndRebindsTheControls() {
        edit(2, 3)
        assertEquals("倒数日经典", text(R.id.tv_title))
        type(R.id.et_write, "考研")
        v<SeekBar>(R.id.seekbar_alpha).progress = 40
        pager.smoothScrollToPosition(0)
        idle()
        assertTrue(page<EditText>(0, R.id.et_nickname).isEnabled && !pages[1].editNick)
        // The controls now show page 0's defaults, not the text and alpha entered for page 1.
        assertEquals("高考倒计时", text(R.id.et_write))
        assertEquals("100%", text(R.id.tv_alpha_percent))
    }

    @Test
    fun backgroundChoicesAndAlphaChangeTheItemAndItsPage() {
        edit(1, 1)
        val item = pages[0]
        val bg = { page<View>(0, R.id.rl_content).background }
        // Background types: transparent is 2, the seven swatches 3 to 9 in order, none 0, and a
        // photo 1.
        click(R.id.tv_tran)
        assertEquals(2 to 0, item.backgroundType to colour(bg()))
        val swatches = listOf(R.id.iv_bai, R.id.iv_hei, R.id.iv_fen, R.id.iv_lan, R.id.iv_lv, R.id.iv_chen, R.id.iv_zi)
        swatches.forEachIndexed { i, id ->
            click(id)
            assertEquals(i + 3 to colour(v<View>(id).background), item.backgroundType to colour(bg()))
            assertEquals(swatches.map { it == id }, swatches.map(::marked))
        }
        v<SeekBar>(R.id.seekbar_alpha).progress = 40
        idle()
        assertEquals(40 to "40%", item.backgroundAlpha to text(R.id.tv_alpha_percent))
        // The drawable alpha is on a 0-255 scale: 40% gives about 102, and 102 / 2.55 is 40.
        assertEquals(40f, bg()!!.alpha / 2.55f, 0.5f)
        click(R.id.tv_disable)
        assertEquals(0 to null, item.backgroundType to bg())
        assertEquals(1 to pick(R.id.tv_photo), item.backgroundType to item.backgroundUri)
        // The 40x20 pick ends up as a 20x20 background.
        assertEquals("20x20", size(bg()))
    }

    @Test
    fun countdownEditsTextDateAndTextColour() {
        edit(2, 3)
        val item = pages[1]
        type(R.id.et_write, "考研")
        assertEquals("考研" to "考研", item.writeingStr to text(R.id.tv_write, 1))
        // Spinning the year one ahead and confirming gives a date a year away, shown as 365 days.
        click(R.id.btn_ok, dateRow().also { spin(it, R.id.np_year, 2025) })
        assertEquals(listOf("2025-05-15", "2025-05-15", "365天"), listOf(text(R.id.tv_select_date), text(R.id.tv_date, 1), text(R.id.tv_days, 1)))
        click(R.id.btn_cancel, dateRow().also { spin(it, R.id.np_year, 2030) })
        assertEquals("2025-05-15", getYearMonthDay("yyyy-MM-dd", item.selectDate))
        val swatches = listOf(R.id.iv_text_bai, R.id.iv_text_hei, R.id.iv_text_fen, R.id.iv_text_lan, R.id.iv_text_chen, R.id.iv_text_zi, R.id.iv_text_lv)
        // Going through the text swatches in reverse checks that the mark moves each time.
        // textColorType is the swatch's index plus one.
        swatches.reversed().forEach { id ->
            click(id)
            assertEquals(swatches.map { it == id }, swatches.map(::marked))
            assertEquals(swatches.indexOf(id) + 1, item.textColorType)
            assertEquals(colour(v<View>(id).background), page<TextView>(1, R.id.tv_date).currentTextColor)
        }
    }

    @Test
    fun photoSlotsTakeCroppedImagesAndClear() {
        edit(3, 4)
        // The second photo slot shows only on the big page.
        assertFalse(v<View>(R.id.ll_take_2).isShown)
        pager.smoothScrollToPosition(1)
        idle()
        assertTrue(v<View>(R.id.ll_take_2).isShown)
        val item = pages[1]
        assertEquals(listOf(pick(R.id.ll_take_1), pick(R.id.ll_take_2)), listOf(item.takeUri1, item.takeUri2))
        assertEquals("20x20", size(page<ImageView>(1, R.id.iv_take_2).drawable))
        // Resetting clears both slots to empty URIs, and the page falls back to the default face
        // image.
        click(R.id.ll_take_default)
        assertEquals(listOf("", ""), listOf(item.takeUri1, item.takeUri2))
        assertEquals(R.mipmap.ic_take_face, shadowOf(page<ImageView>(1, R.id.iv_take_1).drawable).createdFromResId)
    }

    @Test
    fun woodenFishStartsFromDefaultsAndFollowsThemeAndText() {
        edit(4, 5)
        val item = pages[0]
        val theme = { shadowOf(page<ImageView>(0, R.id.iv_fish_theme).drawable).createdFromResId }
        // A fresh wooden-fish item starts on theme 5 with its default text.
        assertEquals(5 to "赛博木鱼", item.themeType to text(R.id.et_write_fish))
        assertEquals(R.mipmap.widgets_fish_theme_5, theme())
        click(R.id.rl_theme_2)
        assertEquals(2 to R.mipmap.widgets_fish_theme_2, item.themeType to theme())
        assertTrue(v<View>(R.id.iv_theme_2).isShown && !v<View>(R.id.iv_theme_5).isShown)
        type(R.id.et_write_fish, "功德")
        assertEquals("功德" to "功德", item.fishStr to text(R.id.tv_fish, 0))
    }

    @Test
    fun nicknameTypedOnThePageIsKept() {
        edit(1, 2)
        page<EditText>(1, R.id.et_nickname).setText("我的")
        // A swatch click rebinds the page, and the typed nickname must survive it.
        click(R.id.iv_lan)
        assertEquals("我的" to "我的", pages[1].nickname to text(R.id.et_nickname, 1))
    }

    @Test
    fun saveCapturesThePageStoresTheItemAndAsksForTheWidget() {
        // Pinning is reported as supported, so the save can end in one pinned FishSmallWidget.
        shadowOf(AppWidgetManager.getInstance(MyApplication.getInstance())).setRequestPinAppWidgetSupported(true)
        edit(4, 1)
        click(R.id.tv_save)
        val item = pages[0]
        assertTrue(ShadowToast.showedToast("已保存"))
        assertEquals(ed.filesDir.path, File(item.thumb).parent)
        // The thumbnail is a capture of the page content at its laid-out width, saved in filesDir.
        assertEquals(page<View>(0, R.id.rl_content).width, BitmapFactory.decodeFile(item.thumb).width)
        assertEquals("功德无量", text(R.id.tv_fish, 0))
        assertEquals(listOf(item.thumb), WidgetsManager.widgetList.map { it.thumb })
        assertEquals(1, AppWidgetManager.getInstance(ed).getAppWidgetIds(ComponentName(ed, FishSmallWidget::class.java)).size)
    }

    @Test
    fun everyPositionPairsSmallThenBigOnTheEditedPage() {
        // Expected page positions for each edited position. The small member of each pair comes
        // first, so positions 3 and 4 both give pages 4 then 3.
        for ((position, pair) in (1..6).zip(listOf(1 to 2, 1 to 2, 4 to 3, 4 to 3, 5 to 6, 5 to 6).map { it.toList() })) {
            edit(5, position)
            assertEquals(pair, pages.map { it.position })
            assertEquals(listOf(false, true), pages.map { it.isBig })
            // Only the edited page allows a nickname and shows the editing label.
            assertEquals(pair.map { it == position }, pages.map { it.editNick })
            assertTrue(page<View>(pair.indexOf(position), R.id.tv_editing).isShown)
        }
    }

    @Test
    fun anEditorRecreatedInANewProcessEditsItsItem() {
        edit(2, 3, newProcess = true)
        // Rebuilt from the intent alone, the editor still edits the big page and shows its default
        // text.
        assertEquals(listOf(false, true), pages.map { it.editNick })
        assertEquals("高考倒计时", text(R.id.et_write))
    }

    @Test
    fun datePickerKeepsToItsSideOfToday() {
        edit(2, 1)
        var picker = dateRow()
        // For position 1 the picker stops at today. Years run from twenty back up to this year,
        // and within this year the months and days run up to today's.
        assertEquals(listOf("2004..2024=2024", "1..5=5", "1..15=15"), pickers(picker))
        spin(picker, R.id.np_month, 2)
        spin(picker, R.id.np_day, 29)
        // Moving to last year opens all twelve months. Its February has 28 days, so day 29 is
        // clamped to 28.
        spin(picker, R.id.np_year, 2023)
        assertEquals(listOf("2004..2024=2023", "1..12=2", "1..28=28"), pickers(picker))
        edit(2, 4)
        picker = dateRow()
        // For position 4 the picker starts at today. Years run from this one to twenty ahead, and
        // within this year the months and days run from today's on.
        assertEquals(listOf("2024..2044=2024", "5..12=5", "15..31=15"), pickers(picker))
        spin(picker, R.id.np_year, 2025)
        spin(picker, R.id.np_month, 2)
        spin(picker, R.id.np_year, 2024)
        // Returning to this year after picking an earlier month clamps month and day back to
        // today's.
        assertEquals(listOf("2024..2044=2024", "5..12=5", "15..31=15"), pickers(picker))
    }

    @Test
    fun refusedCancelledEmptyOrUnknownPhotoPicksChangeNothing() {
        edit(3, 3)
        for (answer in listOf(intArrayOf(PERMISSION_DENIED), intArrayOf())) {
            click(R.id.tv_photo)
            ed.onRequestPermissionsResult(1, getPermissionExternal(), answer)
            // Neither a denial nor an empty answer may start the crop screen.
            assertNotEquals(PhotoCropActivity::class.java.name, shadowOf(ed).nextStartedActivity?.component?.className)
        }
        assertNull(pick(R.id.tv_photo, RESULT_CANCELED))
        val uri = "file:///x.png"
        // None of these four direct results may change the item: an empty URI, a cancel, no data,
        // and a valid URI under request code 114.
        shadowOf(ed).callOnActivityResult(111, RESULT_OK, Intent().putExtra("cropped_uri", ""))
        shadowOf(ed).callOnActivityResult(112, RESULT_CANCELED, Intent().putExtra("cropped_uri", uri))
        shadowOf(ed).callOnActivityResult(113, RESULT_OK, null)
        shadowOf(ed).callOnActivityResult(114, RESULT_OK, Intent().putExtra("cropped_uri", uri))
        // Page 1 is the edited big item for position 3, still with no background and empty photo
        // slots.
        assertEquals(listOf("0", "", "", ""), pages[1].run { listOf("$backgroundType", backgroundUri, takeUri1, takeUri2) })
    }
}
