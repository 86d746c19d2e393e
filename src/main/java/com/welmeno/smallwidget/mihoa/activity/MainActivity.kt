// Main screen: the widget catalogue plus plain entries to the other screens
package com.welmeno.smallwidget.mihoa.activity

import android.widget.Button
import android.widget.LinearLayout
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.base.BaseActivity
import com.welmeno.smallwidget.mihoa.mine.AboutUsActivity
import com.welmeno.smallwidget.mihoa.wallpaper.activity.MyWallpapersActivity
import com.welmeno.smallwidget.mihoa.wallpaper.activity.WallpaperListActivity
import com.welmeno.smallwidget.mihoa.widgets.activity.MyWidgetsActivity
import org.jetbrains.anko.startActivity
import unnamed.WidgetsFragment
import unnamed.extClick

/**
 * No overview line for this class: initData swaps in the catalogue fragment, wires three fixed
 * buttons and builds one button per wallpaper category.
 */
class MainActivity : BaseActivity() {

    override fun setContentLayout(): Int = R.layout.activity_main

    override fun initData() {
        // replace, not add, so a recreated activity ends with one WidgetsFragment in fl_container
        // rather than a second one stacked on the fragment the manager restored.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, WidgetsFragment()).commit()
        findViewById<Button>(R.id.btn_my_widgets).extClick { startActivity<MyWidgetsActivity>() }
        findViewById<Button>(R.id.btn_my_wallpapers).extClick { startActivity<MyWallpapersActivity>() }
        findViewById<Button>(R.id.btn_about).extClick { startActivity<AboutUsActivity>() }
        // Each name is both the button label and the wallpaper_type extra, so
        // WallpaperListActivity receives the shown text itself as its category.
        for (name in listOf("城市建筑", "可爱萌宠", "自然风景", "四季花卉", "颜值美食")) {
            val button = Button(this)
            button.text = name
            button.extClick { startActivity<WallpaperListActivity>("wallpaper_type" to name) }
            // Buttons are added in list order after any children ll_wallpaper_types already has;
            // setContentView runs on every onCreate, so a recreated activity starts from the
            // layout again.
            findViewById<LinearLayout>(R.id.ll_wallpaper_types).addView(button)
        }
    }
}
