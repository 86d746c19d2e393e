// How to add the app's widgets to the home screen
package com.welmeno.smallwidget.mihoa.widgets.activity

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.base.BaseActivity

class WidgetsHelpActivity : BaseActivity() {

    override fun setContentLayout(): Int = R.layout.activity_widgets_help

    override fun initData() {
        // Pads rl_top by the status bar height before the fixed title is set.
        fitStatusBar(findViewById<RelativeLayout>(R.id.rl_top), true)
        findViewById<TextView>(R.id.tv_title).text = "使用帮助"
        // Back simply finishes; the screen holds no state to save.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
