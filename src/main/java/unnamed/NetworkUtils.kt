/*
 * Reports whether the active network is connected, reading ConnectivityManager through the
 * application instance; with no active network it returns false.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import com.welmeno.smallwidget.mihoa.app.MyApplication

object NetworkUtils {
    fun isInternetAvailable(): Boolean {
        val cm = MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
