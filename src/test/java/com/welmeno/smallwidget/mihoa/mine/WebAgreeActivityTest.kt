/*
 * Checks the agreement pages opened from the splash dialog's links and from the main screen's
 * record link. Each opens WebAgreeActivity with the right title and loaded URL, and its back arrow
 * closes it.
 */
package com.welmeno.smallwidget.mihoa.mine

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.StandIn
import com.welmeno.smallwidget.mihoa.activity.MainActivity
import com.welmeno.smallwidget.mihoa.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.MmkvUtils

@RunWith(RobolectricTestRunner::class)
class WebAgreeActivityTest {

    /** Opens the page [from] started and checks its title and loaded URL; back closes it. */
    private fun assertPage(from: Activity, title: String, url: String) {
        // The page is built from the intent the previous screen started, as the system would
        // deliver it.
        val page = Robolectric.buildActivity(WebAgreeActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        assertEquals(title, page.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        page.findViewById<ImageView>(R.id.iv_back).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun agreementLinksLoadStoredUrlsAndRecordLinkItsAddress() {
        StandIn.up()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Waits for the fetch to store the user agreement URL, so the next line's write is not
        // overwritten by the fetch.
        StandIn.idleUntil { MmkvUtils.getMmkv("user_agreement") != "" }
        // Overwriting the stored privacy URL shows that the link reads MMKV when tapped, not a
        // value captured earlier.
        MmkvUtils.setMmkv("privacy_agreement", "https://app-api.widgetstudio.example/p2.html")
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_privacy).performClick()
        assertPage(splash, "隐私协议", "https://app-api.widgetstudio.example/p2.html")
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_user).performClick()
        // The user link still loads the fetched URL.
        assertPage(splash, "用户协议", "https://app-api.widgetstudio.example/user.html")

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TextView>(R.id.tv_beian).performClick()
        assertPage(main, "备案", "https://beian.miit.gov.cn/#/Integrated/recordQuery")
    }
}
