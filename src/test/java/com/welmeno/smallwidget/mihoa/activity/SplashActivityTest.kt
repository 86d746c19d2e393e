/*
 * Checks the consent dialog the splash screen shows. Agreeing stores consent and leads to the main
 * screen after a fixed delay, disagreeing closes the splash, and stored consent skips the dialog.
 * Dialog buttons are reached through the latest dialog Robolectric recorded.
 */
package com.welmeno.smallwidget.mihoa.activity

import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AppUtils
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun setUp() = StandIn.up()

    private fun click(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).performClick()

    @Test
    fun agreeSavesConsentAndOpensMainAfterTheAnimation() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Back is consumed while the dialog is up, so onKeyDown returns true.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        click(R.id.tv_agree)
        assertTrue(AppUtils.isAgree())
        // The main screen must not start before 3000 ms: nothing has started at 2900 ms, and it
        // starts after 100 ms more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        // Building MainActivity checks that the started screen also sets up once consent is
        // stored.
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @Test
    fun disagreeFinishesAndConsentSkipsTheDialog() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        click(R.id.tv_disagree)
        assertTrue(splash.isFinishing)
        assertFalse(AppUtils.isAgree())

        AppUtils.setAgree(true)
        // A second splash that showed a dialog would make it the latest one, so identity with the
        // first dialog proves none was shown.
        val dialog = ShadowDialog.getLatestDialog()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }
}
