// Consent flag and app version
package unnamed

import android.content.Context
import com.welmeno.smallwidget.mihoa.app.MyApplication

object AppUtils {

    /**
     * Goes through the application instance, so it works only after MyApplication.onCreate has set
     * it.
     */
    private fun prefs() = MyApplication.getInstance().getSharedPreferences("app", Context.MODE_PRIVATE)

    /**
     * Defaults to false, so a fresh install counts as not agreed.
     */
    fun isAgree(): Boolean = prefs().getBoolean("agree", false)

    /**
     * apply writes in the background; isAgree sees the new value at once.
     */
    fun setAgree(agree: Boolean) = prefs().edit().putBoolean("agree", agree).apply()

    @JvmStatic
    fun getAppVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
