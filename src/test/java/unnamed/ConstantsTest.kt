/*
 * Checks postFeedBack and getProtocolList against StandInServer: every feedback field must arrive,
 * and a malformed protocol list must give null.
 */
package unnamed

import android.provider.Settings
import com.welmeno.smallwidget.mihoa.StandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class ConstantsTest {

    @Before
    fun setUp() = StandIn.up()

    @Test
    fun feedbackReachesTheStandInWithAllFields() {
        // postFeedBack is expected to send this value as deviceId.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "dev-1")
        assertEquals(200, runBlocking { postFeedBack(2, "卡顿", "qq 123") }!!.code)
        // Gson parses the posted body into a Map whose numbers are Doubles, so feedbackType 2
        // reads back as 2.0.
        assertEquals(mapOf("feedbackType" to 2.0, "content" to "卡顿", "contactInformation" to "qq 123",
            "deviceId" to "dev-1", "appVersion" to "1.0.0"), StandInServer.feedback.last())
    }

    @Test
    fun malformedProtocolListGivesNull() {
        val served = StandInServer.protocols
        // The array lacks its closing bracket; the finally block restores the served path for
        // later tests.
        StandInServer.protocols = Files.writeString(Files.createTempFile("protocols", ".json"), "[{\"protocolType\":1}")
        try {
            assertNull(runBlocking { getProtocolList() })
        } finally {
            StandInServer.protocols = served
        }
    }
}
