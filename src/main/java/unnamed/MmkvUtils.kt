// Small key-value store on SharedPreferences (MMKV's native library can't load on the JVM)
package unnamed

import android.content.Context
import com.welmeno.smallwidget.mihoa.app.MyApplication

object MmkvUtils {

    private fun prefs() = MyApplication.getInstance().getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    /**
     * apply writes in the background; getMmkv sees the value at once.
     */
    fun setMmkv(key: String, value: String) = prefs().edit().putString(key, value).apply()

    /**
     * A missing key and a stored null both come back as an empty string.
     */
    fun getMmkv(key: String): String = prefs().getString(key, "") ?: ""
}
