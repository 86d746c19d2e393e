/*
 * Downloads an image URL into app-private storage and reports progress and the result through
 * callbacks. The request runs on OkHttp's background thread, but every callback is posted to the
 * main looper through mainHandler, so callers can update UI from them. Bytes stream into a temp
 * file named by the URL's MD5 hex. That file is renamed to the matching .png name on success,
 * which is the same name getLocalPhotoFile and isLocalPhotoExists compute. Every failure path
 * after the request deletes the temp file before reporting.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.buffer
import okio.sink

object PhotoDownloader {

/**
 * Shared by all callbacks so they run on the main thread, whichever thread produced them.
 */
val mainHandler = Handler(Looper.getMainLooper())

fun downloadPhotoWithProgress(
    context: Context,
    url: String,
    onProgress: (Int) -> Unit,
    onSuccess: (File) -> Unit,
    onFail: (Exception) -> Unit
) {
    // When this check fails, no request is made and onFail gets a plain Exception rather than an
    // IOException.
    if(!NetworkUtils.isInternetAvailable()){
        mainHandler.post { onFail(Exception("no network")) }
    }else {
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(url)
            .build()

        // Data goes to the temp file first and is renamed to the final file only when complete
        val tempFile = File(context.filesDir, "${url.md5()}.temp")
        // Same name as getLocalPhotoFile builds, so later lookups find a finished download.
        val finalFile = File(context.filesDir, "${url.md5()}.png")

        client.newCall(request)
            .enqueue(object : Callback {
                // The temp file may not exist yet here, and delete then just returns false.
                override fun onFailure(call: Call, e: IOException) {
                    tempFile.delete()
                    mainHandler.post { onFail(e) }
                }

                override fun onResponse(call: Call, response: Response) {
                    // Non-2xx responses are closed here because their body is never read.
                    if (!response.isSuccessful) {
                        response.close()
                        tempFile.delete()
                        mainHandler.post { onFail(IOException("Unexpected code $response")) }
                        return
                    }

                    val body = response.body
                    if (body == null) {
                        tempFile.delete()
                        mainHandler.post { onFail(IOException("Empty body")) }
                        return
                    }

                    // This is -1 when the server declares no length.
                    val totalBytes = body.contentLength()
                    var downloadedBytes = 0L

                    var sink: BufferedSink? = null
                    try {
                        sink = tempFile.sink().buffer()
                        val source = body.source()
                        val buffer = ByteArray(8192)
                        var read: Int

                        // Each read returns up to 8192 bytes, or -1 at end of stream, and each
                        // chunk posts one progress update.
                        while (source.read(buffer).also { read = it } != -1) {
                            sink.write(buffer, 0, read)
                            downloadedBytes += read

                            // Integer percent: 4096 of 16384 bytes gives 409600 / 16384 = 25. An
                            // unknown or zero length always reports 0.
                            val progress = if (totalBytes > 0) {
                                ((downloadedBytes * 100) / totalBytes).toInt()
                            } else 0

                            mainHandler.post { onProgress(progress) }
                        }

                        // Closing the sink flushes buffered bytes to disk before the length check
                        // and rename.
                        sink.close()
                        source.close()

                        // The temp file becomes the final file only when the byte count matches
                        // the declared length, or when no length is declared (a chunked body, which
                        // OkHttp reads to its last chunk or fails). Any other count discards it.
                        if (totalBytes == -1L || downloadedBytes == totalBytes) {
                            tempFile.renameTo(finalFile)
                            mainHandler.post { onSuccess(finalFile) }
                        } else {
                            tempFile.delete()
                            mainHandler.post { onFail(IOException("Download incomplete")) }
                        }

                    } catch (e: Exception) {
                        // runCatching stops a second failure while closing from skipping the
                        // cleanup and onFail below.
                        runCatching { sink?.close() }
                        body.close()
                        tempFile.delete()
                        mainHandler.post { onFail(e) }
                    }
                }
            })
    }
}

/**
 * Only computes the path; the file may not exist.
 */
fun getLocalPhotoFile(context: Context, url: String): File {
    return File(context.filesDir, "${url.md5()}.png")
}

fun isLocalPhotoExists(context: Context, url: String): Boolean {
    val file = getLocalPhotoFile(context, url)
    // An empty file counts as missing.
    return file.exists() && file.length() > 0
}

/**
 * MD5 yields 16 bytes, each written as two lowercase hex digits, giving a 32-character name.
 */
fun String.md5(): String {
    val digest = MessageDigest.getInstance("MD5")
    return digest.digest(this.toByteArray())
        .joinToString("") { "%02x".format(it) }
}
}
