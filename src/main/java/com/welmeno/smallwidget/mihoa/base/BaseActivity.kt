// Base of every screen: layout, data setup, view caches, status-bar fit and the permission route
package com.welmeno.smallwidget.mihoa.base

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Callbacks waiting on a permission result, keyed by request code; checkPermisssion fills it
     * and onRequestPermissionsResult drains it.
     */
    val permissionCallbacks = mutableMapOf<Int, () -> Unit>()

    abstract fun setContentLayout(): Int

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is set before initData so subclasses can find their views there.
        setContentView(setContentLayout())
        initData()
    }

    /**
     * Plain findViewById; nothing is cached, so clearFindViewByIdCache has nothing to clear.
     */
    open fun <T : View> findCachedViewById(id: Int): T? = findViewById(id)

    open fun clearFindViewByIdCache() {}

    fun fitStatusBar(view: View, fit: Boolean) {
        if (fit) {
            // Replaces the view's top padding with the platform status_bar_height dimension rather
            // than adding to it.
            val height = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"))
            view.setPadding(view.paddingLeft, height, view.paddingRight, view.paddingBottom)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array means the request was interrupted; the callback runs only when
        // every permission is granted, and remove makes it run at most once.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            permissionCallbacks.remove(requestCode)?.invoke()
        }
    }
}
