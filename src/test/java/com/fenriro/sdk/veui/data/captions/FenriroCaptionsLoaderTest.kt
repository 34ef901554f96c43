/*
 * Checks FenriroCaptionsLoader over a CaptionsFeature restored from a Bundle. One test walks
 * through the upload, a still-running poll and a finished poll against a MockWebServer. The other
 * shows that URLs which are not http give no API, and that both calls then return failure results
 * without sending a request.
 */
package com.fenriro.sdk.veui.data.captions

import android.os.Bundle
import captions.CaptionsLanguage
import captions2.CaptionsFeature
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FenriroCaptionsLoaderTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    /** The feature as the editor restores it from its start arguments. */
    private fun feature(uploadUrl: String, transcribeUrl: String) =
        CaptionsFeature { it.proceed(it.request()) }.apply {
            restoreState(Bundle().apply {
                putString("ARG_API_KEY", "k")
                putString("ARG_CAPTIONS_UPLOAD_URL", uploadUrl)
                putString("ARG_CAPTIONS_TRANSCRIBE_URL", transcribeUrl)
            })
        }

    @Test
    fun theAudioIsUploadedAndItsCaptionsFetchedFromTheLocationTheServerGives() = runBlocking {
        // Served in queue order: the upload's answer, then the first poll, then the second poll.
        server.enqueue(MockResponse().setResponseCode(201).addHeader("x-transcribe-id", "loc-7"))
        server.enqueue(MockResponse().setResponseCode(204))
        server.enqueue(MockResponse().setBody("""{"text":"hi there","segments":[{"start":0,"end":400,"word":"hi"}]}"""))
        // Both URLs point at the same server and are told apart by path.
        val loader = FenriroCaptionsLoader(feature(server.url("/upload").toString(), server.url("/transcribe").toString()))
        val audio = folder.newFile("voice.m4a").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        assertEquals(UploadResult.UploadSuccess("loc-7"), loader.loadCaptionsFile(audio, CaptionsLanguage.ENGLISH, audio.name))
        val upload = server.takeRequest()
        assertEquals("/upload/voice.m4a?key=k", upload.path)
        // The three bytes written to the file arrive as a body of the same size.
        assertEquals(3L, upload.bodySize)

        // 204 means the transcription is still running; then the words come.
        assertEquals(ApiResult.ApiIdle, loader.fetchCaptions("loc-7"))
        // The second poll gets the 200 body, parsed into segments.
        val done = loader.fetchCaptions("loc-7") as ApiResult.ApiSuccess
        assertEquals("hi", done.response.segments.single().word)
        // Takes the first poll's request off the queue so the next one taken is the second poll's.
        server.takeRequest()
        assertEquals("/transcribe?api_key=k&key=loc-7&keep_alive=1", server.takeRequest().path)
    }

    @Test
    fun withoutNetworkUrlsNoApiIsBuiltAndNothingIsSent() = runBlocking {
        // The ftp upload URL and the empty transcribe URL are both rejected, so uploadUrl reads
        // null.
        val captions = feature("ftp://host/upload", "")
        assertNull(captions.uploadUrl)
        val loader = FenriroCaptionsLoader(captions)
        assertEquals(UploadResult.UploadNoFile, loader.loadCaptionsFile(File("a.m4a"), CaptionsLanguage.ENGLISH, "a.m4a"))
        assertTrue(loader.fetchCaptions("loc") is ApiResult.ApiFailure)
        // No request reached the server, so neither call sent anything to it.
        assertEquals(0, server.requestCount)
    }
}
