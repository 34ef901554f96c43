/*
 * Checks how transcribed words become caption lines. A CaptionsProcessor is built by hand around
 * CaptionSegmenter and a FenriroCaptionsLoader aimed at a MockWebServer. Each test queues one
 * transcribe body and calls transcribe("loc1") directly, with no upload. words() builds those
 * bodies with fixed timings, so each expected line's bounds follow from word positions.
 */
package com.fenriro.sdk.veui.data.captions

import androidx.core.os.bundleOf
import app.export4.ExtractAudioProcessor
import app.export4.FfmpegExecutor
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

/**
 * Transcribed words grouped into caption lines, against a server on this machine that answers as
 * the captions API does.
 */
@RunWith(RobolectricTestRunner::class)
class CaptionsProcessorTest {

    private val server = MockWebServer()
    private val context = RuntimeEnvironment.getApplication()
    private val processor = CaptionsProcessor(
        context,
        ExtractAudioProcessor(FfmpegExecutor(context)),
        FenriroCaptionsLoader(CaptionsFeature(Interceptor { it.proceed(it.request()) }).apply {
            restoreState(bundleOf(
                "ARG_API_KEY" to "k",
                "ARG_CAPTIONS_UPLOAD_URL" to server.url("/upload").toString(),
                "ARG_CAPTIONS_TRANSCRIBE_URL" to server.url("/transcribe").toString(),
            ))
        }),
        CaptionSegmenter,
    )

    @After
    fun stop() = server.shutdown()

    /**
     * With these timings the fifth word ends at 1500, the sixth at 1800 and the seventh at 2800.
     * "text" is all the words joined by spaces.
     */
    private fun words(vararg words: String) = words.mapIndexed { i, word ->
        // Each word lasts 300 ms; the seventh, when there is one, lasts 1 s.
        val end = if (i == 6) 2800 else (i + 1) * 300
        """{"start":${i * 300},"end":$end,"word":"$word"}"""
    }.joinToString(",", """{"text":"${words.joinToString(" ")}","segments":[""", "]}")

    @Test
    fun aLineEndsBeforeItGrowsPast32Characters() = runBlocking {
        // "welcome to the captions test" is 28 characters, and adding " running" would make 36. So
        // the first line ends after "test" at 1500, and "running today" spans 1500 to 2800.
        server.enqueue(MockResponse().setBody(words("welcome", "to", "the", "captions", "test", "running", "today")))

        val result = processor.transcribe("loc1")

        assertEquals("/transcribe?api_key=k&key=loc1&keep_alive=1", server.takeRequest().path)
        assertEquals(CaptionsProcessor.TranscribeResult.Success(listOf(
            CaptionSegmenter.Result(0, 1500, "welcome to the captions test"),
            CaptionSegmenter.Result(1500, 2800, "running today"),
        )), result)
    }

    @Test
    fun aLastLineShorterThanASecondJoinsThePreviousOne() = runBlocking {
        // Split the same way, "running" alone would last only 300 ms (1500 to 1800). It therefore
        // joins the first line, which becomes 36 characters long and spans 0 to 1800.
        server.enqueue(MockResponse().setBody(words("welcome", "to", "the", "captions", "test", "running")))

        assertEquals(CaptionsProcessor.TranscribeResult.Success(listOf(
            CaptionSegmenter.Result(0, 1800, "welcome to the captions test running"),
        )), processor.transcribe("loc1"))
    }

    @Test
    fun aWordAfterAPauseStartsANewLineOnceTheLineLastsASecond() = runBlocking {
        // "there" ends 2 s after "hello", past the 3 s that a line may span; "friend" follows it
        // closely.
        server.enqueue(MockResponse().setBody("""{"text":"hello there friend","segments":[
            {"start":0,"end":1200,"word":"hello"},{"start":2500,"end":3200,"word":"there"},
            {"start":3300,"end":4400,"word":"friend"}]}"""))

        // "hello" already lasts 1200 ms, so "there" opens a new line. "friend" starts 100 ms after
        // "there" ends and stays on the same line.
        assertEquals(CaptionsProcessor.TranscribeResult.Success(listOf(
            CaptionSegmenter.Result(0, 1200, "hello"),
            CaptionSegmenter.Result(2500, 4400, "there friend"),
        )), processor.transcribe("loc1"))
    }
}
