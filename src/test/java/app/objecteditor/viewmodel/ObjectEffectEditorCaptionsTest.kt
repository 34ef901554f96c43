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
import captions2.CaptionsTestEditor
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
        val editor = CaptionsTestEditor(dir.root, server, v2Effects = false)
        val koin = editor.koin
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = activity.getViewModel<ObjectEffectEditorViewModel>()
        viewModel.attachSurface(SurfaceView(activity).holder, listOf(editor.range))

        // The captions editing list follows the captions while a screen observes it.
        viewModel.editingCaptions.observeForever { }
        // The captions button, with no captions yet.
        viewModel.restartCaptions(isEnabled = true)
        editor.idleUntil { viewModel.getEffects().isNotEmpty() && viewModel.captionsUiSubtitles.value!!.isNotEmpty() }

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
