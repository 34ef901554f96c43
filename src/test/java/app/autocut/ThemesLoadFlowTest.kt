/*
 * Drives ThemesLoadFlow end to end against a real AutoCutThemesRepository and changes only the
 * ThemeProvider, then checks the results the flow emits. Two gallery ranges are joined into one
 * timeline: a.mp4 from 2 to 6 s (4 s), then b.mp4 from 0 to 3 s, so the joined timeline runs 0..7
 * s. Each provider returns theme JSON whose segment times are seconds on that joined timeline, and
 * the flow maps them back to millisecond ranges of the source files.
 */
package app.autocut

import android.graphics.RectF
import android.net.Uri
import app.background.EditorMode
import app.core.DefaultAutoCutTrackInfoSource
import app.network.ScaleType
import app.network.VideoDrawParams
import app.video.resolution.AutoCutThemeProvider
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.core.effects.AutoCutRequest
import com.fenriro.sdk.core.effects.ThemeParams
import com.fenriro.sdk.core.effects.ThemeProvider
import java.io.File
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThemesLoadFlowTest {

    /**
     * Robolectric's application; its filesDir gives the source ranges real file URIs.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val params = VideoDrawParams(ScaleType.ScaleTypeDefault, RectF(0f, 0f, 1f, 1f))
    /**
     * Builds a 10 s gallery clip played from `from` to `to` ms at normal speed, with audio, using
     * the same full-frame draw params.
     */
    private fun range(name: String, from: Long, to: Long) = VideoRecordRange(
        durationMs = 10_000, speed = 1f, sourceUri = Uri.fromFile(File(context.filesDir, name)), playFromMs = from,
        playToMs = to, drawParams = params, type = EditorMode.GALLERY, pipApplied = false, containsAudio = true
    )
    private val ranges = listOf(range("a.mp4", 2000, 6000), range("b.mp4", 0, 3000))

    /**
     * Runs the flow inside runBlocking and returns every result it emits, in order. coroutineScope
     * waits for any child work the flow launches in the scope passed as `this` before the list is
     * returned.
     */
    private fun load(provider: ThemeProvider): List<AutoCutResult> = runBlocking {
        // The data source gets a pass-through interceptor, so any request it makes proceeds
        // unchanged.
        val repository = AutoCutThemesRepository(
            provider,
            ThemeJsonParser(),
            AutoCutDataSource(
                context,
                NetworkConfig(Interceptor { it.proceed(it.request()) }).autoCutApi,
                AutoCutSettings(),
                DefaultAutoCutTrackInfoSource
            )
        )
        val results = mutableListOf<AutoCutResult>()
        coroutineScope { ThemesLoadFlow(ranges, repository, { true }, context, this).load(FlowCollector { results += it }) }
        results
    }

    @Test
    fun withoutALicensedThemeEngineNoThemeIsOffered() {
        // The app's own AutoCutThemeProvider yields no theme here, and the flow reports this as a
        // single Error rather than as an empty Success.
        assertEquals(listOf(AutoCutResult.Error("No available AutoCut themes!")), load(AutoCutThemeProvider()))
    }

    @Test
    fun aThemesSegmentsAreCutFromTheJoinedSourceRanges() {
        var sources: ThemeParams? = null
        // Segments and track bounds are in seconds; the track's 1.5 and 9.25 s come out as 1500
        // and 9250 ms.
        val theme = """{"segments": [{"start": 3.0, "end": 5.0}, {"start": 0.5, "end": 1.0}],
            "track": {"name": "t1", "start": 1.5, "end": 9.25}, "template": "x",
            "intervals": [{"from": 0.0, "to": 1.0, "effects": [{"name": "y", "type": "sound"}]}]}"""
        val results = load(object : ThemeProvider {
            override suspend fun provide(request: AutoCutRequest, params: ThemeParams, shouldContinueProcessing: () -> Boolean): List<String> {
                // Captures the params so the test can check the source list the flow sent.
                sources = params
                return listOf(theme, "")
            }
        })

        // The sources go to the engine in seconds.
        assertEquals(listOf(2f to 4f, 0f to 3f), sources!!.sources.map { it.startPosition to it.duration })
        // a.mp4 fills 0..4 s of the joined timeline and b.mp4 fills 4..7 s. Segment 3..5 splits at
        // 4 s into a.mp4 2000+3000..6000 ms and b.mp4 0..1000 ms. Segment 0.5..1.0 stays in a.mp4
        // at 2500..3000 ms, so the videos keep the theme's segment order, not timeline order.
        val loaded = (results.single() as AutoCutResult.Success).themes.single()
        // 3..5 s on the joined timeline is a.mp4 from 5 s to its end and b.mp4's first second.
        assertEquals(listOf(5000L to 6000L, 0L to 1000L, 2500L to 3000L), loaded.videos.map { it.playFromMs to it.playToMs })
        // There is one video for each piece of a segment, so a segment that crosses a file
        // boundary yields two.
        assertEquals(listOf("a.mp4", "b.mp4", "a.mp4"), loaded.videos.map { it.sourceUri.lastPathSegment })
        assertEquals("t1" to (1500L to 9250L), loaded.trackId to (loaded.trackStart to loaded.trackEnd))
        // An effect of an unknown type is skipped. (Visual effects need the SDK licence.)
        assertEquals(emptyList<Any>(), loaded.effects)
    }

    @Test
    fun aSegmentThatCoversARangeTakesTheWholeRange() {
        // 3..7 s starts in a.mp4 and covers all of b.mp4 (4..7 s on the joined timeline).
        val theme = """{"segments": [{"start": 3.0, "end": 7.0}], "track": {"name": "t1", "start": 0.0, "end": 4.0},
            "template": "x", "intervals": []}"""
        // Segment 3..7 ends exactly where the joined timeline ends: a.mp4 gives 5000..6000 ms and
        // b.mp4 gives its whole 0..3000 ms, not a shortened piece.
        val results = load(object : ThemeProvider {
            override suspend fun provide(request: AutoCutRequest, params: ThemeParams, shouldContinueProcessing: () -> Boolean) = listOf(theme)
        })

        val loaded = (results.single() as AutoCutResult.Success).themes.single()
        assertEquals(listOf(5000L to 6000L, 0L to 3000L), loaded.videos.map { it.playFromMs to it.playToMs })
        assertEquals(listOf("a.mp4", "b.mp4"), loaded.videos.map { it.sourceUri.lastPathSegment })
    }
}
