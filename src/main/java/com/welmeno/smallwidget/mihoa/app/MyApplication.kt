// Application: holds the instance and starts the stores once the user has agreed
package com.welmeno.smallwidget.mihoa.app

import android.app.Application
import unnamed.AppUtils
import unnamed.WallpaperStorage
import unnamed.WidgetsManager

class MyApplication : Application() {

    companion object {
        private lateinit var app: MyApplication

        @JvmStatic
        fun getInstance(): MyApplication = app
    }

    override fun onCreate() {
        super.onCreate()
        // Must be set before isAgree, which reads SharedPreferences through getInstance and would
        // otherwise hit the unset lateinit.
        app = this
        if (AppUtils.isAgree()) {
            initialize()
        }
    }

    /**
     * Public so it can run after consent; until it runs, WallpaperStorage has no prefs and reading
     * it throws.
     */
    fun initialize() {
        WidgetsManager.init(this)
        WallpaperStorage.init(this)
    }
}
