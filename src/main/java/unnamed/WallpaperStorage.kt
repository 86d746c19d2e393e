// The wallpapers that were set, newest first, kept in SharedPreferences as Gson JSON
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welmeno.smallwidget.mihoa.wallpaper.bean.WallPaperBean

object WallpaperStorage {
    private const val KEY = "wallpapers"
    /**
     * Set by init, which must run before either method; MyApplication calls init only after
     * consent.
     */
    private lateinit var prefs: SharedPreferences
    private val gson = Gson()

    fun init(context: Context) {
        prefs = context.getSharedPreferences("wallpaper_store", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getWallpaperList(): List<WallPaperBean> {
        // An empty list when nothing has been saved yet.
        val json = prefs.getString(KEY, null) ?: return emptyList()
        return gson.fromJson(json, object : TypeToken<List<WallPaperBean>>() {}.type)
    }

    @JvmStatic
    fun insertWallpaper(bean: WallPaperBean) {
        // Newest first with no duplicate urls: inserting B into [A, B, C] stores [B, A, C].
        val list = listOf(bean) + getWallpaperList().filter { it.url != bean.url }
        prefs.edit().putString(KEY, gson.toJson(list)).apply()
    }
}
