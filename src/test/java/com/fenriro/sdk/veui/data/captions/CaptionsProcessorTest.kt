package com.fenriro.sdk.veui.data.captions

import androidx.core.os.bundleOf
import app.export4.ExtractAudioProcessor
import app.export4.FfmpegExecutor
import captions.CaptionsLanguage
import captions2.CaptionsFeature
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Captions of a video's audio: uploaded, then transcribed into caption chunks, against a server on
 * this machine that answers as the captions API does.
 */
@RunWith(RobolectricTestRunner::class)
class CaptionsProcessorTest {

    private val server = MockWebServer()
    private val context = RuntimeEnvironment.getApplication()
    private val loader = FenriroCaptionsLoader(CaptionsFeature(Interceptor { it.proceed(it.request()) }).apply {
        restoreState(bundleOf(
            "ARG_API_KEY" to "k",
            "ARG_CAPTIONS_UPLOAD_URL" to server.url("/upload").toString(),
            "ARG_CAPTIONS_TRANSCRIBE_URL" to server.url("/transcribe").toString(),
        ))
    })
    private val processor =
        CaptionsProcessor(context, ExtractAudioProcessor(FfmpegExecutor(context)), loader, CaptionSegmenter)

    @After
    fun stop() = server.shutdown()

    @Test
    fun uploadedAudioIsTranscribedIntoLinesThatFitAndLastLongEnough() = runBlocking {
        val audio = File(context.cacheDir, "caption_1.m4a").apply { writeBytes(ByteArray(16)) }
        server.enqueue(MockResponse().addHeader("x-transcribe-id", "loc1"))
        server.enqueue(MockResponse().setBody("""{"text":"welcome to the captions test running today","segments":[
            {"start":0,"end":300,"word":"welcome"},{"start":300,"end":600,"word":"to"},
            {"start":600,"end":900,"word":"the"},{"start":900,"end":1200,"word":"captions"},
            {"start":1200,"end":1500,"word":"test"},{"start":1500,"end":1800,"word":"running"},
            {"start":1800,"end":2800,"word":"today"}]}"""))

        val upload = loader.loadCaptionsFile(audio, CaptionsLanguage.ENGLISH, audio.name)
        val result = processor.transcribe((upload as UploadResult.UploadSuccess).location)

        val request = server.takeRequest()
        assertEquals("/upload/caption_1.m4a?key=k", request.path)
        assertEquals("en", request.getHeader("Content-Language"))
        assertEquals("/transcribe?api_key=k&key=loc1&keep_alive=1", server.takeRequest().path)
        // The sixth word would make the line longer than 32 characters; the rest lasts 1.3 s.
        assertEquals(CaptionsProcessor.TranscribeResult.Success(listOf(
            CaptionSegmenter.Result(0, 1500, "welcome to the captions test"),
            CaptionSegmenter.Result(1500, 2800, "running today"),
        )), result)
    }

    @Test
    fun aShortLastLineJoinsThePreviousOne() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"text":"welcome to the captions test running","segments":[
            {"start":0,"end":300,"word":"welcome"},{"start":300,"end":600,"word":"to"},
            {"start":600,"end":900,"word":"the"},{"start":900,"end":1200,"word":"captions"},
            {"start":1200,"end":1500,"word":"test"},{"start":1500,"end":1800,"word":"running"}]}"""))

        val result = processor.transcribe("loc1")

        assertEquals(CaptionsProcessor.TranscribeResult.Success(listOf(
            CaptionSegmenter.Result(0, 1800, "welcome to the captions test running"),
        )), result)
    }

    @Test
    fun anUploadWithoutItsIdAndCaptionsNotReadyYetAreToldApart() = runBlocking {
        val audio = File(context.cacheDir, "caption_2.m4a").apply { writeBytes(ByteArray(16)) }
        server.enqueue(MockResponse())
        server.enqueue(MockResponse().setResponseCode(204))

        assertEquals(UploadResult.UploadNoFile, loader.loadCaptionsFile(audio, CaptionsLanguage.ENGLISH, audio.name))
        assertEquals(CaptionsProcessor.TranscribeResult.NoContent, processor.transcribe("loc2"))
    }
}
