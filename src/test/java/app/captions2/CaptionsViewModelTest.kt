package app.captions2

import android.graphics.Typeface
import android.net.Uri
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics2.ExternalEventDispatcher
import app.background.EditorMode
import app.editor.EditorAREffectHandler
import app.editor2.EditorEffects
import app.effects6.EffectsProvider
import app.effects6.TimelineBaseViewModelTest.Companion.fake
import app.subtitle.TextOnVideoTypeface
import app.video.resolution.VideoRecordRange
import captions2.CaptionsFeature
import com.fenriro.sdk.veui.domain.EffectsManager
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import editor.EditorInitializer
import java.io.File
import kotlinx.coroutines.launch
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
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
import status.CaptionsStatus

/**
 * The V2 editor's captions: its model (Koin started through EditorInitializer, behind the licence
 * check) makes captions for the clips of the V2 timeline against a server on this machine that
 * answers as the captions API does, and they reach the timeline's effects as caption texts.
 */
@RunWith(RobolectricTestRunner::class)
class CaptionsViewModelTest {
    @get:Rule
    val dir = TemporaryFolder()

    private val server = MockWebServer()

    @After
    fun stop() {
        server.shutdown()
        stopKoin()
    }

    @Test
    fun captionsMadeForTheTimelinesClipsReachItsEffects() {
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.nativeLibraryDir = File("stubs/ffmpeg").absolutePath
        val koin = startKoin(EditorInitializer(app)).koin
        // The device's system fonts, which Robolectric's Typeface doesn't list; the preview's size,
        // which rests on the licence's resolution cap; and the editor's effects, whose lists the
        // licence gates, over stand-in AR effects: behind the check.
        val arEffects = EditorAREffectHandler(
            app,
            fake { name, _ -> if (name == "getEffectsLiveData") MutableLiveData<Any>() else null },
            fake(), fake(), fake(), ExternalEventDispatcher(fake())
        )
        loadKoinModules(module {
            single<EffectsProvider> { EffectsProvider { listOf(TextOnVideoTypeface("sans-serif", Typeface.DEFAULT)) } }
            single<app.dispatch.ResolutionCalculator> {
                object : app.dispatch.ResolutionCalculator {
                    override fun closestResolution(target: app.dispatch.Resolutions.Resolution) = target
                    override fun sizeFor(resolution: app.dispatch.Resolutions.Resolution, aspectRatio: com.fenriro.sdk.core.AspectRatio) = android.util.Size(720, 1280)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: com.fenriro.sdk.core.AspectRatio) = android.util.Size(720, 1280)
                }
            }
            single { EffectsManager(app, EditorEffects(), arEffects, get(), get(), get(), get(), get()) }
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

        // The V2 editor's timeline holds the clip.
        val timeline = koin.get<TimelineManager>()
        val range = VideoRecordRange(durationMs = 1000, speed = 1f, sourceUri = Uri.fromFile(clip),
            type = EditorMode.CAMERA, pipApplied = false, containsAudio = true)
        timeline.playlist.prepare(0L, arrayListOf(range), emptyList())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = activity.getViewModel<CaptionsViewModel>()

        // The captions sheet's restart.
        viewModel.viewModelScope.launch { restartCaptionsCoroutine(viewModel, true) }
        val end = System.currentTimeMillis() + 30_000
        while (viewModel.status.value == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(CaptionsStatus.ADDED, viewModel.status.value)
        assertEquals(listOf("hello there"), viewModel.captionItems.value!!.map { it.data.text })
        val caption = timeline.effectsManager.buildEffectList(withoutButtons = true).single() as ObjectEffect.TextEffect
        assertTrue(caption.isCaption)
        assertEquals("hello there", caption.appearanceParams.text)
        assertEquals(0L to 1000L, caption.startOnTimelineMs to caption.effectDurationMs)
        assertTrue(caption.bitmap.width > 0)
    }
}
