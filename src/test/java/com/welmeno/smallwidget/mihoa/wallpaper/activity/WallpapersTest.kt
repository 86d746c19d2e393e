/*
 * Drives the wallpaper screens end to end. Category buttons on the main screen open lists built
 * from the served folders. A tapped image opens the set screen, which downloads the image into
 * filesDir and then sets it as the system wallpaper. My Wallpapers lists what was set. Images are
 * written as small JPEGs into the directory StandInServer serves, so downloads can be checked byte
 * for byte.
 */
package com.welmeno.smallwidget.mihoa.wallpaper.activity

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.StandIn
import com.welmeno.smallwidget.mihoa.activity.MainActivity
import com.welmeno.smallwidget.mihoa.app.MyApplication
import com.welmeno.smallwidget.mihoa.wallpaper.bean.WallPaperBean
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AppUtils
import unnamed.WallpaperListAdapter
import unnamed.WallpaperStorage
import java.io.ByteArrayOutputStream
import java.io.File

// Each screen is built from the intent that the screen before it started
@RunWith(RobolectricTestRunner::class)
class WallpapersTest {
    private val city1 = "https://wallpaper-assets.example/bizhi/city/1.jpg"
    /**
     * File name the set screen saves city1 under in filesDir; the tests read and write it there.
     */
    private val city1File = "29fb2e0f3a79d4f5ee9af795837b50b3.png"
    private lateinit var main: Activity

    @Before
    fun setUp() {
        StandIn.up()
        AppUtils.setAgree(true)
        MyApplication.getInstance().initialize()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun next(from: Activity) = open(shadowOf(from).nextStartedActivity)

    private fun rv(a: Activity) = a.findViewById<RecyclerView>(R.id.rv_wallpaper_list)

    /**
     * Reads the URLs the list adapter holds, not the drawn rows, so the result does not depend on
     * layout.
     */
    private fun urls(a: Activity) = (rv(a).adapter as WallpaperListAdapter).list.map { it.url }

    // In a new process, the system recreates the set screen from its intent alone
    private fun tap(a: Activity, i: Int, newProcess: Boolean = false): Activity {
        rv(a).findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        if (!newProcess) return next(a)
        // The static currentWallpaper would survive in this JVM, so it is cleared through
        // reflection before the screen is rebuilt.
        WallpaperSetActivity::class.java.getDeclaredField("currentWallpaper").apply { isAccessible = true }.set(null, null)
        return open(StandIn.reparcelled(shadowOf(a).nextStartedActivity))
    }

    private fun category(i: Int): Activity {
        main.findViewById<LinearLayout>(R.id.ll_wallpaper_types).getChildAt(i).performClick()
        return next(main)
    }

    private fun image(path: String): ByteArray {
        val out = ByteArrayOutputStream()
        // The same bytes are returned so a test can compare them with the downloaded file.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out)
        StandIn.images.resolve(path).toFile().apply { parentFile.mkdirs() }.writeBytes(out.toByteArray())
        return out.toByteArray()
    }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    private fun back(a: Activity) {
        // A full back press needs both the down and the up event.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) a.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
    }

    /**
     * Used while a progress overlay is showing, when back must not close the screen.
     */
    private fun backIgnored(a: Activity) {
        back(a)
        assertFalse(a.isFinishing)
    }

    @Test
    fun eachCategoryListsTheImagesOfItsFolder() {
        val folders = mapOf("城市建筑" to "city", "可爱萌宠" to "animal", "自然风景" to "landscape", "四季花卉" to "qxhh", "颜值美食" to "delicacy")
        val types = main.findViewById<LinearLayout>(R.id.ll_wallpaper_types)
        assertEquals(5, types.childCount)
        var intent = Intent()
        for (i in 0 until 5) {
            val name = (types.getChildAt(i) as Button).text.toString()
            types.getChildAt(i).performClick()
            intent = shadowOf(main).nextStartedActivity
            val list = open(intent)
            assertEquals(name, list.findViewById<TextView>(R.id.iv_wallpaper_list_title).text.toString())
            // The qxhh folder has 8 images and every other folder 18, named 1.jpg upward.
            val n = if (name == "四季花卉") 8 else 18
            assertEquals((1..n).map { "https://wallpaper-assets.example/bizhi/${folders[name]}/$it.jpg" }, urls(list))
        }
        // Reusing the last category's intent with an unknown type gives an empty list rather than
        // a failure.
        assertEquals(listOf<String>(), urls(open(intent.putExtra("wallpaper_type", "其他"))))
    }

    @Test
    fun downloadThenSetTheTappedWallpaper() {
        val bytes = image("city/1.jpg")
        val set = tap(category(0), 0)
        assertTrue(shown(set, R.id.ll_tv_download))
        click(set, R.id.tv_set)
        // Setting before downloading only shows a toast.
        assertEquals("请下载后再来设置哦", ShadowToast.getTextOfLatestToast())
        click(set, R.id.ll_tv_download)
        assertTrue(shown(set, R.id.ll_download))
        backIgnored(set)
        // The download runs off the main thread and posts back, so the looper is driven until the
        // overlay hides.
        StandIn.idleUntil { !shown(set, R.id.ll_download) }
        assertEquals("100%", set.findViewById<TextView>(R.id.tv_load_percent).text.toString())
        assertArrayEquals(bytes, File(set.filesDir, city1File).readBytes())
        assertFalse(shown(set, R.id.ll_tv_download))

        click(set, R.id.tv_set)
        assertTrue(shown(set, R.id.ll_set))
        backIgnored(set)
        // Setting also runs in the background and ends by finishing the screen.
        StandIn.idleUntil { set.isFinishing }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        assertNotNull(shadowOf(WallpaperManager.getInstance(set)).getBitmap(WallpaperManager.FLAG_SYSTEM))
        // The set wallpaper is recorded first in WallpaperStorage.
        assertEquals(city1, WallpaperStorage.getWallpaperList()[0].url)
    }

    @Test
    fun failedDownloadSaysSoAndLeavesNothing() {
        // Category 4 is delicacy, which has no image file yet, so the first download fails at the
        // server.
        val set = tap(category(4), 0)
        fun fails() {
            ShadowToast.reset()
            click(set, R.id.ll_tv_download)
            StandIn.idleUntil { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("下载失败,请重新再试", ShadowToast.getTextOfLatestToast())
            // A failed download leaves no partial file in filesDir.
            assertEquals(0, set.filesDir.list()!!.size)
            assertTrue(shown(set, R.id.ll_tv_download))
        }
        fails()
        image("delicacy/1.jpg")
        // The second attempt has the image served but no active network, and it must fail the same
        // way.
        shadowOf(set.application.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        fails()
        // With no overlay showing, back closes the set screen.
        back(set)
        assertTrue(set.isFinishing)
    }

    @Test
    fun myWallpapersListsWhatWasSetNewestFirst() {
        val other = "https://wallpaper-assets.example/bizhi/qxhh/2.jpg"
        // city1 is inserted twice. The list shows it once, ahead of other, because its latest
        // insertion is the newest.
        for (url in listOf(city1, other, city1)) WallpaperStorage.insertWallpaper(WallPaperBean(1, 1, "", url))
        click(main, R.id.btn_my_wallpapers)
        val mine = next(main)
        assertEquals(listOf(city1, other), urls(mine))
        // Any file under city1's download name counts as downloaded, so both tapped screens hide
        // the download button.
        File(mine.filesDir, city1File).writeText("x")
        assertFalse(shown(tap(mine, 0), R.id.ll_tv_download))
        assertFalse(shown(tap(mine, 0, newProcess = true), R.id.ll_tv_download))
    }
}
