/*
 * Wraps OkHttp response bodies in ProgressResponseBody, reads them fully, and inspects the calls
 * recorded on the React context to see which RNFetchBlobProgress events went to JS. Progress
 * settings are looked up by task id in the static RNFetchBlobReq.progressReport map, so each test
 * registers its task there and the map is cleared after every test.
 */
package react.fetchblob

import com.RNFetchBlob.RNFetchBlobProgressConfig
import com.RNFetchBlob.RNFetchBlobReq
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProgressResponseBodyTest {
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())

    @After
    fun forgetTasks() = RNFetchBlobReq.progressReport.clear()

    // Each event sent to JS as emit(name, data), in order.
    private fun progressEvents() = context.jsCalls
        .filter { it[0] == DeviceEventManagerModule.RCTDeviceEventEmitter::class.java && it[1] == "emit" }
        .map { (it[2] as Array<*>)[0] to (it[2] as Array<*>)[1] as ReadableMap }

    @Test
    fun reportsDownloadProgressOfARegisteredTaskOnly() {
        // 10,000 bytes: the last event should report written and total as the string 10000, with
        // an empty chunk because chunk reporting is off.
        val bytes = ByteArray(10_000) { 7 }
        RNFetchBlobReq.progressReport["task-1"] = RNFetchBlobProgressConfig(0, 2)
        val body = ProgressResponseBody(context, "task-1", bytes.toResponseBody("video/mp4".toMediaType()), false)

        assertEquals("video/mp4", body.contentType().toString())
        assertEquals(10_000, body.source().readByteArray().size)

        val events = progressEvents()
        assertEquals(listOf("RNFetchBlobProgress"), events.map { it.first }.distinct())
        val last = events.last().second
        assertEquals("task-1", last.getString("taskId"))
        assertEquals("10000", last.getString("written"))
        assertEquals("10000", last.getString("total"))
        assertEquals("", last.getString("chunk"))

        // A task without progress settings reads through silently.
        val quiet = ProgressResponseBody(context, "task-2", bytes.toResponseBody(null), false)
        // task-2 has no entry in progressReport and no content type.
        assertEquals(10_000, quiet.source().readByteArray().size)
        // The event count is unchanged from before task-2 was read.
        assertEquals(events.size, progressEvents().size)
    }

    @Test
    fun aDownloadThatReportsItsChunksKeepsEveryByteAndReportsEachChunkOnce() {
        val text = (0 until 3_000).joinToString("") { "line $it\n" }
        // Reported on every read.
        RNFetchBlobReq.progressReport["task-3"] = RNFetchBlobProgressConfig(0, 0)
        val body = ProgressResponseBody(context, "task-3", text.toResponseBody("text/plain".toMediaType()), true)

        assertEquals(text, body.source().readUtf8())
        // Joining the chunks in order rebuilds the text exactly, so no byte is dropped or sent
        // twice.
        assertEquals(text, progressEvents().joinToString("") { it.second.getString("chunk")!! })
    }
}
