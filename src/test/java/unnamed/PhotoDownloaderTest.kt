/*
 * Runs PhotoDownloader against a one-shot local socket server. A chunked body with no
 * Content-Length must be saved whole. A body cut short must report an error and leave filesDir
 * empty, and an empty file must not count as a photo. Each test waits with StandIn.idleUntil for
 * the callback it expects.
 */
package unnamed

import com.welmeno.smallwidget.mihoa.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PhotoDownloaderTest {
    private val app = RuntimeEnvironment.getApplication()

    // Answers one request with 200 OK and [rest], then closes
    private fun serve(rest: String): String {
        // Port 0 takes any free port, which is then written into the returned URL.
        val server = ServerSocket(0, 1, InetAddress.getByName("wallpaper-assets.example"))
        thread {
            server.use { s -> s.accept().use {
                it.getInputStream().read(ByteArray(4096))
                it.getOutputStream().write("HTTP/1.1 200 OK\r\n$rest".toByteArray())
            } }
        }
        return "http://wallpaper-assets.example:${server.localPort}/bizhi/city/1.jpg"
    }

    @Test
    fun aChunkedBodyWithNoLengthIsKept() {
        var file: File? = null
        // The body is one 3-byte chunk, then the zero-length chunk that ends it; the error
        // callback fails the test.
        PhotoDownloader.downloadPhotoWithProgress(app, serve("Transfer-Encoding: chunked\r\n\r\n3\r\nabc\r\n0\r\n\r\n"), {}, { file = it }, { fail() })
        StandIn.idleUntil { file != null }
        assertEquals("abc", file!!.readText())
    }

    @Test
    fun aBodyShortOfContentLengthFailsAndAnEmptyFileIsNoPhoto() {
        // Declares 9 bytes, sends 3 and closes
        val url = serve("Content-Length: 9\r\n\r\nabc")
        var error: Exception? = null
        PhotoDownloader.downloadPhotoWithProgress(app, url, {}, { fail() }, { error = it })
        StandIn.idleUntil { error != null }
        assertNotNull(error)
        assertEquals(0, app.filesDir.list()!!.size)

        // A zero-byte file at the photo's own path must still read as absent.
        PhotoDownloader.getLocalPhotoFile(app, url).createNewFile()
        assertFalse(PhotoDownloader.isLocalPhotoExists(app, url))
    }
}
