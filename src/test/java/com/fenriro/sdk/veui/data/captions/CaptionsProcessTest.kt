/*
 * Runs captions from clip to result. Koin starts through EditorInitializer, ffmpeg writes a
 * one-second AAC clip, and CaptionsFeature is pointed at a MockWebServer. CaptionsProcess then
 * uploads and transcribes while the test waits on its stateFlow. The server, the scope and Koin's
 * global context all outlive the test body, so stop() must undo all three.
 */
package com.fenriro.sdk.veui.data.captions

import android.net.Uri
import androidx.core.os.bundleOf
import app.background.EditorMode
import app.video.resolution.VideoRecordRange
import captions.CaptionsData
import captions.CaptionsLanguage
import captions.CaptionsState
import captions2.CaptionsFeature
import editor.EditorInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The editor's captions: a clip's audio is taken out with ffmpeg, uploaded and transcribed, against
 * a server on this machine that answers as the captions API does.
 */
@RunWith(RobolectricTestRunner::class)
class CaptionsProcessTest {
    @get:Rule
    val dir = TemporaryFolder()

    private val server = MockWebServer()
    /**
     * Its own Job lets stop() cancel any upload or transcribe work that is still running.
     */
    private val scope = CoroutineScope(Dispatchers.Default + Job())

    @After
    fun stop() {
        scope.cancel()
        server.shutdown()
        // Without this, Koin stays started and the next test's startKoin fails.
        stopKoin()
    }

    @Test
    fun aClipsAudioIsUploadedAndItsCaptionsComeBack() = runBlocking {
        // The editor as its Koin setup makes it after a good licence, with the ffmpeg stand-in.
        val app = RuntimeEnvironment.getApplication()
        // The relative path resolves against the directory the tests run from.
        app.applicationInfo.nativeLibraryDir = File("stubs/ffmpeg").absolutePath
        val koin = startKoin(EditorInitializer(app)).koin
        val clip = File(dir.root, "clip.mp4")
        // sine=d=1 gives one second of tone, which matches durationMs = 1000 below. Checking the
        // exit code makes a missing ffmpeg fail here rather than as a timeout.
        assertEquals(0, ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=d=1", "-c:a", "aac", clip.path)
            .start().waitFor())
        // The captions API's addresses as the editor's extras give them.
        koin.get<CaptionsFeature>().restoreState(bundleOf(
            "ARG_API_KEY" to "k",
            "ARG_CAPTIONS_UPLOAD_URL" to server.url("/upload").toString(),
            "ARG_CAPTIONS_TRANSCRIBE_URL" to server.url("/transcribe").toString(),
        ))
        val process = koin.get<CaptionsProcess>()
        // Responses go out in queue order. This one answers the upload, and its x-transcribe-id
        // value comes back as key=loc1 in the transcribe request.
        server.enqueue(MockResponse().addHeader("x-transcribe-id", "loc1"))
        server.enqueue(MockResponse().setBody("""{"text":"hello there","segments":[
            {"start":0,"end":400,"word":"hello"},{"start":400,"end":1000,"word":"there"}]}"""))

        val range = VideoRecordRange(durationMs = 1000, speed = 1f, sourceUri = Uri.fromFile(clip),
            type = EditorMode.CAMERA, pipApplied = false, containsAudio = true)
        process.upload(scope, CaptionsLanguage.ENGLISH, listOf(range))
        process.transcribe(scope)
        // withTimeout fails the test after 30 s rather than letting first wait forever.
        val state = withTimeout(30_000) { process.stateFlow.first { it is CaptionsState.Success } }

        val upload = server.takeRequest()
        assertTrue(upload.path!!.matches(Regex("/upload/caption_.*\\.m4a\\?key=k")))
        assertTrue(upload.bodySize > 0)
        assertEquals("/transcribe?api_key=k&key=loc1&keep_alive=1", server.takeRequest().path)
        val captions = (state as CaptionsState.Success).captions
        // The uuid is made along with the caption, so it is copied from the result and only the
        // other fields are compared.
        assertEquals(listOf(CaptionsData(captions[0].uuid, 0, 1000, "hello there")), captions)
    }
}
