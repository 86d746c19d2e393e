/*
 * Checks that the about screen shows its title and version text and that its back arrow finishes
 * it.
 */
package com.welmeno.smallwidget.mihoa.mine

import android.widget.ImageView
import android.widget.TextView
import com.welmeno.smallwidget.mihoa.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutUsActivityTest {

    @Test
    fun showsTitleAndVersionAndBackCloses() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("关于我们", about.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        about.findViewById<ImageView>(R.id.iv_back).performClick()
        assertTrue(about.isFinishing)
    }
}
