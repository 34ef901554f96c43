/*
 * Runs CaptionsViewModel of the V2 editor against a MockWebServer through CaptionsTestEditor,
 * which supplies Koin, a clip and its range under a temporary folder. Each test prepares
 * TimelineManager's playlist with that range, gets the view model from a bare activity, launches
 * restartCaptionsCoroutine in the view model's scope, and idles until status is set. The first
 * test checks the status, the caption items and the single text effect the timeline builds. The
 * second checks that removeCaptions empties the editor state's saved objects. The server and Koin
 * are shut down after each test.
 */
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
import captions2.CaptionsTestEditor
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
    /**
     * JUnit gives each test a fresh folder, so files from one test never reach another.
     */
    @get:Rule
    val dir = TemporaryFolder()

    private val server = MockWebServer()

    @After
    fun stop() {
        // The server is shut down before Koin is stopped.
        server.shutdown()
        stopKoin()
    }

    @Test
    fun captionsMadeForTheTimelinesClipsReachItsEffects() {
        // v2Effects = true builds the editor with the V2 effects setup that the TimelineManager
        // here reads.
        val editor = CaptionsTestEditor(dir.root, server, v2Effects = true)
        val koin = editor.koin
        val clip = editor.clip

        // The V2 editor's timeline holds the clip.
        val timeline = koin.get<TimelineManager>()
        // Prepares the playlist from position 0 with the editor's single range and an empty second
        // list.
        timeline.playlist.prepare(0L, arrayListOf(editor.range), emptyList())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = activity.getViewModel<CaptionsViewModel>()

        // The captions sheet's restart.
        viewModel.viewModelScope.launch { restartCaptionsCoroutine(viewModel, true) }
        // The wait ends at the first non-null status, which the next line expects to be ADDED.
        editor.idleUntil { viewModel.status.value != null }

        assertEquals(CaptionsStatus.ADDED, viewModel.status.value)
        assertEquals(listOf("hello there"), viewModel.captionItems.value!!.map { it.data.text })
        // single() makes the test fail unless exactly one effect is built, here the one caption.
        val caption = timeline.effectsManager.buildEffectList(withoutButtons = true).single() as ObjectEffect.TextEffect
        assertTrue(caption.isCaption)
        assertEquals("hello there", caption.appearanceParams.text)
        // The start and duration are compared together as a pair: the caption starts at 0 and
        // lasts 1000 ms.
        assertEquals(0L to 1000L, caption.startOnTimelineMs to caption.effectDurationMs)
        // A positive width shows that the caption's bitmap was actually rendered.
        assertTrue(caption.bitmap.width > 0)
    }

    @Test
    fun removedCaptionsLeaveTheSavedSession() {
        val editor = CaptionsTestEditor(dir.root, server, v2Effects = true)
        val timeline = editor.koin.get<TimelineManager>()
        timeline.playlist.prepare(0L, arrayListOf(editor.range), emptyList())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = activity.getViewModel<CaptionsViewModel>()
        viewModel.viewModelScope.launch { restartCaptionsCoroutine(viewModel, true) }
        editor.idleUntil { viewModel.status.value != null }
        val effects = timeline.effectsManager
        // Before removal, the saved state holds exactly the one caption object.
        assertEquals(1, effects.editorState.editorEffectsParams.objects.size)

        // Delete all, as the editor does for the captions sheet.
        effects.removeCaptions()

        // removeCaptions clears the saved objects as well as the live effects.
        assertEquals(emptyList<Any>(), effects.editorState.editorEffectsParams.objects)
    }
}
