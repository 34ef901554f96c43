package app.objecteditor.viewmodel

import android.graphics.Typeface
import android.net.Uri
import android.os.Looper
import android.view.SurfaceView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.background.EditorMode
import app.editor2.EditorController
import app.effects6.EffectsProvider
import app.subtitle.TextOnVideoTypeface
import app.video.resolution.VideoRecordRange
import captions2.CaptionsFeature
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import editor.EditorInitializer
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The object editor's captions: its model (Koin started through EditorInitializer, behind the
 * licence check) makes captions for its clip against a server on this machine that answers as the
 * captions API does, lists them and puts them on the timeline as caption texts.
 */
@RunWith(RobolectricTestRunner::class)
class ObjectEffectEditorCaptionsTest {
    @get:Rule
    val dir = TemporaryFolder()

    private val server = MockWebServer()

    @After
    fun stop() {
        server.shutdown()
        stopKoin()
    }

    @Test
    fun captionsMadeForTheClipAreListedAndPutOnTheTimeline() {
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.nativeLibraryDir = File("stubs/ffmpeg").absolutePath
        val koin = startKoin(EditorInitializer(app)).koin
        // The device's system fonts, which Robolectric's Typeface doesn't list; and the preview's
        // size, which rests on the licence's resolution cap that the refusing licence leaves
        // unknown: behind the check, the editor gets a 720x1280 preview.
        loadKoinModules(module {
            single<EffectsProvider> { EffectsProvider { listOf(TextOnVideoTypeface("sans-serif", Typeface.DEFAULT)) } }
            single<app.dispatch.ResolutionCalculator> {
                object : app.dispatch.ResolutionCalculator {
                    override fun closestResolution(target: app.dispatch.Resolutions.Resolution) = target
                    override fun sizeFor(resolution: app.dispatch.Resolutions.Resolution, aspectRatio: com.fenriro.sdk.core.AspectRatio) = android.util.Size(720, 1280)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: com.fenriro.sdk.core.AspectRatio) = android.util.Size(720, 1280)
                }
            }
        })
        val clip = File(dir.root, "clip.mp4")
        assertEquals(0, ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=d=1", "-c:a", "aac", clip.path)
            .start().waitFor())
        koin.get<CaptionsFeature>().restoreState(bundleOf(
            "ARG_API_KEY" to "k",
            "ARG_CAPTIONS_UPLOAD_URL" to server.url("/upload").toString(),
            "ARG_CAPTIONS_TRANSCRIBE_URL" to server.url("/transcribe").toString(),
        ))
        server.enqueue(MockResponse().addHeader("x-transcribe-id", "loc1"))
        server.enqueue(MockResponse().setBody("""{"text":"hello there","segments":[
            {"start":0,"end":400,"word":"hello"},{"start":400,"end":1000,"word":"there"}]}"""))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = activity.getViewModel<ObjectEffectEditorViewModel>()
        val range = VideoRecordRange(durationMs = 1000, speed = 1f, sourceUri = Uri.fromFile(clip),
            type = EditorMode.CAMERA, pipApplied = false, containsAudio = true)
        viewModel.attachSurface(SurfaceView(activity).holder, listOf(range))

        // The captions editing list follows the captions while a screen observes it.
        viewModel.editingCaptions.observeForever { }
        // The captions button, with no captions yet.
        viewModel.restartCaptions(isEnabled = true)
        val end = System.currentTimeMillis() + 30_000
        while ((viewModel.getEffects().isEmpty() || viewModel.captionsUiSubtitles.value!!.isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertTrue(viewModel.isCaptionsMode())
        assertEquals(listOf("hello there"), viewModel.captionsUiSubtitles.value!!.map { it.data.text })
        assertEquals(listOf("hello there"), viewModel.editingCaptions.value!!.map { it.data.captionsData.text })
        val caption = viewModel.getEffects().single() as ObjectEffect.TextEffect
        assertTrue(caption.isCaption)
        assertEquals("hello there", caption.appearanceParams.text)
        assertEquals(0L to 1000L, caption.startOnTimelineMs to caption.effectDurationMs)
        assertTrue(caption.bitmap.width > 0)
        assertNotNull(koin.get<EditorController>().findEffect(caption.uuid.uuid))
    }
}
