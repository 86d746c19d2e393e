// The device id (ANDROID_ID)
package unnamed

import android.provider.Settings
import com.welmeno.smallwidget.mihoa.app.MyApplication

object DeviceUtils {

    /**
     * An empty string when ANDROID_ID is unavailable.
     */
    fun getDeviceId(): String =
        Settings.Secure.getString(MyApplication.getInstance().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
