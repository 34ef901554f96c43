package captions2

import android.graphics.Typeface
import android.net.Uri
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import app.analytics2.ExternalEventDispatcher
import app.background.EditorMode
import app.editor.EditorAREffectHandler
import app.editor2.EditorEffects
import app.effects6.EffectsProvider
import app.effects6.TimelineBaseViewModelTest.Companion.fake
import app.subtitle.TextOnVideoTypeface
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.domain.EffectsManager
import editor.EditorInitializer
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The captions tests' start, behind the licence check: Koin through EditorInitializer; the device's
 * system fonts, which Robolectric's Typeface doesn't list; the preview's size, which rests on the
 * licence's resolution cap that the refusing licence leaves unknown (720x1280 behind the check);
 * with [v2Effects], the V2 editor's effects over stand-in AR effects. The captions API is pointed at
 * [server], which answers one upload of [clip] (one second of tone made by this machine's ffmpeg)
 * and its transcription as "hello there". The tests stop Koin and the server.
 */
internal class CaptionsTestEditor(dir: File, val server: MockWebServer, v2Effects: Boolean) {
    val app = RuntimeEnvironment.getApplication()
    val koin = startKoin(EditorInitializer(app)).koin
    val clip = File(dir, "clip.mp4")

    /** The clip as the editor's timeline holds it. */
    val range = VideoRecordRange(durationMs = 1000, speed = 1f, sourceUri = Uri.fromFile(clip),
        type = EditorMode.CAMERA, pipApplied = false, containsAudio = true)

    init {
        app.applicationInfo.nativeLibraryDir = File("stubs/ffmpeg").absolutePath
        loadKoinModules(module {
            single<EffectsProvider> { EffectsProvider { listOf(TextOnVideoTypeface("sans-serif", Typeface.DEFAULT), TextOnVideoTypeface("serif", Typeface.SERIF)) } }
            single<app.dispatch.ResolutionCalculator> {
                object : app.dispatch.ResolutionCalculator {
                    override fun closestResolution(target: app.dispatch.Resolutions.Resolution) = target
                    override fun sizeFor(resolution: app.dispatch.Resolutions.Resolution, aspectRatio: com.fenriro.sdk.core.AspectRatio) = android.util.Size(720, 1280)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: com.fenriro.sdk.core.AspectRatio) = android.util.Size(720, 1280)
                }
            }
            if (v2Effects) {
                val arEffects = EditorAREffectHandler(
                    app,
                    fake { name, _ -> if (name == "getEffectsLiveData") MutableLiveData<Any>() else null },
                    fake(), fake(), fake(), ExternalEventDispatcher(fake())
                )
                single { EffectsManager(app, EditorEffects(), arEffects, get(), get(), get(), get(), get()) }
            }
        })
        assertEquals(0, ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=d=1", "-c:a", "aac", clip.path)
            .start().waitFor())
        koin.get<CaptionsFeature>().restoreState(bundleOf(
            "ARG_API_KEY" to "k",
            "ARG_CAPTIONS_UPLOAD_URL" to server.url("/upload").toString(),
            "ARG_CAPTIONS_TRANSCRIBE_URL" to server.url("/transcribe").toString(),
        ))
        server.enqueue(MockResponse().addHeader("x-transcribe-id", "loc1"))
        answerTranscription()
    }

    /** The server's answer to a transcription of the upload: "hello there" over the second. */
    fun answerTranscription() {
        server.enqueue(MockResponse().setBody("""{"text":"hello there","segments":[
            {"start":0,"end":400,"word":"hello"},{"start":400,"end":1000,"word":"there"}]}"""))
    }

    /** Runs the main looper until [done] holds, for at most 30 s; the caller asserts what it waited for. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
