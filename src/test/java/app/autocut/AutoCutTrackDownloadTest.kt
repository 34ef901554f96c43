/*
 * Robolectric tests of AutoCutThemesRepository.downloadAudioTrack against a MockWebServer. The
 * repository is wired with its parser, settings and data source, whose network config adds only a
 * pass-through interceptor. A served body of 300,000 bytes must end as one Success, with the bytes
 * saved as an .mp3 file under filesDir/autocut/tracks. A 404 response must end in Error with no
 * saved track.
 */
package app.autocut

import app.core.DefaultAutoCutTrackInfoSource
import app.video.resolution.AutoCutThemeProvider
import java.io.File
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AutoCutTrackDownloadTest {

    private val server = MockWebServer()
    private val context = RuntimeEnvironment.getApplication()
    private val repository = AutoCutThemesRepository(
        AutoCutThemeProvider(),
        ThemeJsonParser(),
        AutoCutDataSource(
            context,
            NetworkConfig(Interceptor { it.proceed(it.request()) }).autoCutApi,
            AutoCutSettings(),
            DefaultAutoCutTrackInfoSource
        )
    )

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aThemeTrackIsSavedUnderTheAutoCutFolder() = runBlocking {
        // The bytes run 0 to 255 repeatedly, so a truncated or reordered file fails the array
        // comparison.
        val bytes = ByteArray(300_000) { it.toByte() }
        server.enqueue(MockResponse().setBody(Buffer().write(bytes)))
        // Only the autocut folder is created here, so the tracks folder under it must come from
        // the download.
        File(context.filesDir, "autocut").mkdir()

        val results = repository.downloadAudioTrack("t1", server.url("/track.mp3").toString()).toList()

        // The start, simulated progress, then the saved file once; no result repeats.
        assertEquals(TrackResult.Empty, results.first())
        // The first Progress must fall strictly between the leading Empty and the final result.
        assertTrue(results.indexOfFirst { it is TrackResult.Progress } in 1 until results.size - 1)
        val success = results.last() as TrackResult.Success
        assertEquals(1, results.count { it is TrackResult.Success })
        assertEquals("t1", success.trackId)
        assertEquals(File(context.filesDir, "autocut/tracks"), success.file.parentFile)
        assertTrue(success.file.name.endsWith(".mp3"))
        assertArrayEquals(bytes, success.file.readBytes())
    }

    @Test
    fun aFailedDownloadEndsInAnError() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(404))

        val results = repository.downloadAudioTrack("t2", server.url("/missing.mp3").toString()).toList()

        assertTrue(results.last() is TrackResult.Error)
        // isNullOrEmpty also passes when the tracks folder does not exist, since listFiles returns
        // null then.
        assertTrue(File(context.filesDir, "autocut/tracks").listFiles().isNullOrEmpty())
    }
}
