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
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PhotoDownloaderTest {
    @Test
    fun aBodyShortOfContentLengthFailsAndAnEmptyFileIsNoPhoto() {
        val app = RuntimeEnvironment.getApplication()
        // Declares 9 bytes, sends 3 and closes
        val server = ServerSocket(0, 1, InetAddress.getByName("wallpaper-assets.example"))
        thread {
            server.accept().use {
                it.getInputStream().read(ByteArray(4096))
                it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 9\r\n\r\nabc".toByteArray())
            }
        }
        var error: Exception? = null
        val url = "http://wallpaper-assets.example:${server.localPort}/bizhi/city/1.jpg"
        PhotoDownloader.downloadPhotoWithProgress(app, url, {}, { fail() }, { error = it })
        StandIn.idleUntil { error != null }
        server.close()
        assertNotNull(error)
        assertEquals(0, app.filesDir.list()!!.size)

        PhotoDownloader.getLocalPhotoFile(app, url).createNewFile()
        assertFalse(PhotoDownloader.isLocalPhotoExists(app, url))
    }
}
