/*
 * Shows a preview of one wallpaper, downloads its image on demand and applies the local copy as
 * the device wallpaper. The chosen wallpaper lives in a companion field shared by every instance,
 * seeded by start() or restored from the launch intent. The enabled flag of the back button
 * doubles as a busy lock: download and set clear it, their completion paths restore it, and while
 * it is cleared the back key and the set button are ignored. Setting runs on a worker thread and
 * reports back through refreshCode, which hops to the UI thread before onSetResult touches views.
 */
package com.welmeno.smallwidget.mihoa.wallpaper.activity

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.base.BaseActivity
import com.welmeno.smallwidget.mihoa.wallpaper.bean.WallPaperBean
import java.io.File
import com.squareup.picasso.Picasso
import unnamed.PhotoDownloader
import unnamed.WallpaperStorage
import unnamed.extClick
import unnamed.showShortToast

class WallpaperSetActivity : BaseActivity() {
    companion object {
        /**
         * Set by start() before the launch and read by every instance; a later start() replaces it
         * for any instance still open. The intent carries it too, for a screen recreated in a new
         * process.
         */
        private var currentWallpaper: WallPaperBean? = null

        fun start(context: Context, wallPaperBean: WallPaperBean){
            val intent = Intent(context, WallpaperSetActivity::class.java).putExtra("wallpaper", wallPaperBean)
            currentWallpaper = wallPaperBean
            context.startActivity(intent)
        }

        /**
         * Runs off the UI thread; any exception, including a missing url or wallpaper, ends in
         * code 1 instead of crashing the worker thread.
         */
        private fun setWallpaperInBackground(wallpaperManager: WallpaperManager, activity: WallpaperSetActivity) {
            try {
                val url = currentWallpaper?.url!!
                val photoFile = PhotoDownloader.getLocalPhotoFile(activity, url)
                val bitmap = BitmapFactory.decodeFile(photoFile.absolutePath)
                wallpaperManager.setBitmap(bitmap)
                // Recorded only after setBitmap returns, so a failed set leaves no stored entry.
                WallpaperStorage.insertWallpaper(currentWallpaper!!)
                activity.refreshCode(0)
            } catch (e: Exception) {
                activity.refreshCode(1)
            }
        }

        private fun onBackClick(activity: WallpaperSetActivity, view: View) {
            activity.finish()
        }

        /**
         * Code 0 means success and closes the screen; any other code keeps it open so the user can
         * retry. Both branches hide the progress panel and re-enable back.
         */
        private fun onSetResult(what: Int, tagetActivity: WallpaperSetActivity) {
            if (what == 0) {
                //设置成功
                tagetActivity.findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                tagetActivity.findViewById<LinearLayout>(R.id.ll_set).visibility = View.GONE
                showShortToast(tagetActivity, "设置成功")
                tagetActivity.finish()
            } else {
                tagetActivity.findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                tagetActivity.findViewById<LinearLayout>(R.id.ll_set).visibility = View.GONE
                showShortToast(tagetActivity, "设置失败")
                //设置失败
            }
        }
    }

    /**
     * Swallows back-key events while an operation has back disabled, so the screen cannot close
     * mid-download or mid-set.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK){
            if (!findViewById<LinearLayout>(R.id.ll_back).isEnabled){
                return true
            }else{
                return super.dispatchKeyEvent(event)
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun setContentLayout(): Int {
        return R.layout.activity_wallpaper_set
    }

    override fun initData() {
        // The companion value wins when present; the intent extra is read only when it is null, as
        // in a fresh process.
        if (currentWallpaper == null) currentWallpaper = intent.getSerializableExtra("wallpaper") as WallPaperBean?
        fitStatusBar(findViewById<RelativeLayout>(R.id.rl_video_top), true)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener{
            onBackClick(this@WallpaperSetActivity, it)
        }

        // The preview loads from the url over the network, independent of whether a local copy
        // exists.
        if (currentWallpaper != null && currentWallpaper?.url != null) {
            Picasso.with(findViewById<ImageView>(R.id.iv_photo).context)
                .load(currentWallpaper?.url).into(findViewById<ImageView>(R.id.iv_photo))
        }

        findViewById<LinearLayout>(R.id.ll_tv_download).extClick {
            download()
        }
        findViewById<TextView>(R.id.tv_set).extClick {
            // Blocks a second set request, or one during a download, while back is disabled.
            if (!findViewById<LinearLayout>(R.id.ll_back).isEnabled) return@extClick
            setWallpapers()
        }
        refreshUI()
    }

    /**
     * Requires the downloaded file; without it the user is told to download first and nothing
     * starts.
     */
    private fun setWallpapers() {
        val url = currentWallpaper!!.url!!
        if (PhotoDownloader.isLocalPhotoExists(this, url)) {
            val manager = WallpaperManager.getInstance(this)
            // Disabling back before the thread starts closes the window in which a second tap
            // could launch another worker.
            findViewById<LinearLayout>(R.id.ll_back).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_set).visibility = View.VISIBLE
            Thread {
                setWallpaperInBackground(manager, this@WallpaperSetActivity)
            }.start()
        } else {
            showShortToast(this@WallpaperSetActivity, "请下载后再来设置哦")
        }
    }

    /**
     * Hides the download button once a local copy exists; called at start and after a successful
     * download.
     */
    private fun refreshUI() {
        val url = currentWallpaper!!.url!!
        if (PhotoDownloader.isLocalPhotoExists(this, url)) {
            findViewById<LinearLayout>(R.id.ll_tv_download).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_tv_download).visibility = View.VISIBLE
        }
    }

    /**
     * Marshals the worker's result onto the UI thread, since onSetResult changes views.
     */
    private fun refreshCode(what: Int) {
        runOnUiThread {
            onSetResult(what, this@WallpaperSetActivity)
        }
    }

    /**
     * Shows the progress panel and locks back until the success or error callback restores it.
     */
    private fun download() {
        findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_back).isEnabled = false
        PhotoDownloader.downloadPhotoWithProgress(this, currentWallpaper!!.url!!, { progress ->
            findViewById<TextView>(R.id.tv_load_percent).text = progress.toString() + "%"
        }, { _: File ->
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
            // Re-checks the local file so the download button disappears and set can proceed.
            refreshUI()
        }, { error ->
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
            showShortToast(this@WallpaperSetActivity, "下载失败,请重新再试")
            Log.e("123::", "msg=" + error?.message)
        })
    }
}
