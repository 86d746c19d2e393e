// JSON POST over OkHttp, and the shared Gson
package unnamed

import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object NetworkApi {

    /**
     * One client and one Gson are shared by all calls, so OkHttp reuses its connection pool.
     */
    private val client = OkHttpClient()
    private val gson = Gson()

    /**
     * The blocking execute runs on the IO dispatcher. A non-2xx status throws IOException, and use
     * closes the response once the body has been read as a string.
     */
    suspend fun postJson(url: String, json: String): String = withContext(Dispatchers.IO) {
        val request = Request.Builder().url(url).post(json.toRequestBody("application/json".toMediaType())).build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            response.body!!.string()
        }
    }

    fun getGson(): Gson = gson

    fun toJson(map: Map<String, Any?>): String = gson.toJson(map)
}
