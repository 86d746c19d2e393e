// Shows an agreement page: type 1 reads the stored URL under the `url` key, type 2 loads `url` itself
package com.welmeno.smallwidget.mihoa.mine

import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.base.BaseActivity
import unnamed.MmkvUtils

class WebAgreeActivity : BaseActivity() {

    override fun setContentLayout(): Int = R.layout.activity_web_agree

    override fun initData() {
        // Replaces rl_top's top padding with the status bar height so the header sits below it.
        fitStatusBar(findViewById(R.id.rl_top), true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // The title comes from the caller's extra; an absent extra leaves the title empty.
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        // Only type 1 treats url as a key into MmkvUtils. Any other value, including a missing
        // extra read as 0, loads url directly.
        findViewById<WebView>(R.id.web_view).loadUrl(if (intent.getIntExtra("type", 0) == 1) MmkvUtils.getMmkv(url) else url)
    }
}
