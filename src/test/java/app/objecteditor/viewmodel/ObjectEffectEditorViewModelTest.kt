/*
 * Exercises the object-effect editor view model against the EditorController that Koin provides
 * after EditorInitializer, using one text that starts at 1000 ms and lasts 2000 ms. The tests
 * check that adding, dragging, deleting and discarding reach the controller. They also check that
 * removing a text deletes its stored thumbnail only when the text is not among the allEffects the
 * editor opened with. Each test starts Koin itself, and stop() shuts it down afterwards so no Koin
 * context carries over between tests.
 */
package app.objecteditor.viewmodel

import android.graphics.Bitmap
import android.os.ParcelUuid
import androidx.fragment.app.FragmentActivity
import app.editor2.EditorController
import app.subtitle.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import editor.EditorInitializer
import java.util.UUID
import android.os.Looper
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The object-effect editor's model, as its screen gets it: from Koin, started after a good licence, for the activity. */
@RunWith(RobolectricTestRunner::class)
class ObjectEffectEditorViewModelTest {

    @After
    fun stop() {
        stopKoin()
    }

    private val uuid = ParcelUuid(UUID.randomUUID())
    /**
     * Start 1000 and duration 2000 give the span 1000 to 3000 that the controller reports in the
     * first test.
     */
    private val text = ObjectEffect.TextEffect(
        uuid, 1000, 2000, 0, ObjectEffectCoordinatesParams(10f, 20f, 100f, 50f, 1f, 0f),
        appearanceParams = TextOnVideoAppearanceParams("Hi", null, 1, 80f, intArrayOf(2), 0, 0, 0, false, "sans", false, 0),
        bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)
    )

    @Test
    fun addingMovingAndRemovingATextReachesTheEditorController() {
        val koin = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = activity.getViewModel<ObjectEffectEditorViewModel>()
        val controller = koin.get<EditorController>()

        viewModel.addEffect(text)
        // The span's end is computed as start plus duration: 1000 + 2000 = 3000.
        assertEquals(1000L to 3000L, controller.findEffect(uuid.uuid)!!.let { it.startOnTimelineMs to it.startOnTimelineMs + it.effectDurationMs })
        // Adding a text also selects it, and the selection holds the same instance that was passed
        // in.
        assertSame(text, viewModel.selectedLiveData.value)

        // Dragged on the timeline to 4 s on the next line: the controller draws it there, once.
        viewModel.applyEffectChange(text.copy(startOnTimelineMs2 = 4000, timelineIndex2 = 1))
        assertEquals(4000L, controller.findEffect(uuid.uuid)!!.startOnTimelineMs)
        // Counting matches in the visual stack shows that the move replaced the drawable rather
        // than adding a second one.
        assertEquals(1, controller.getState().visualStack.count { it.drawableUuid == uuid.uuid })
        // The view model's own list picks up the new timeline index of 1 as well.
        assertEquals(1, viewModel.getEffects().single().timelineIndex)

        viewModel.deleteSelectedEffect()
        assertNull(controller.findEffect(uuid.uuid))
        assertTrue(viewModel.getEffects().isEmpty())
    }

    @Test
    fun aDiscardPutsTheOpeningEffectsBackOnTheController() {
        val koin = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
        val viewModel = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().getViewModel<ObjectEffectEditorViewModel>()
        val controller = koin.get<EditorController>()
        // The editor opened on the text at 1 s, which was then dragged to 4 s.
        viewModel.allEffects = listOf(text)
        viewModel.addEffect(text)
        viewModel.applyEffectChange(text.copy(startOnTimelineMs2 = 4000))

        var done = false
        // discardChanges suspends, so it is launched in viewModelScope, and the loop idles the
        // main looper until its callback sets done or 30 s pass.
        viewModel.viewModelScope.launch { viewModel.discardChanges { done = true } }
        val end = System.currentTimeMillis() + 30000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertTrue(done)
        // Both the controller and the view model are back at 1000 ms instead of the dragged 4000.
        assertEquals(1000L, controller.findEffect(uuid.uuid)!!.startOnTimelineMs)
        assertEquals(1000L, viewModel.getEffects().single().startOnTimelineMs)
    }

    @Test
    fun aRemovedTextKeepsItsBitmapOnlyIfTheEditorOpenedWithIt() {
        val koin = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
        val viewModel = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().getViewModel<ObjectEffectEditorViewModel>()
        val controller = koin.get<EditorController>()
        // The same text under a new stable uuid, so it is not among the effects the editor opened
        // with.
        val added = text.copy(stableUuid = ParcelUuid(UUID.randomUUID()))
        // Each text's bitmap is stored under its uuid, as the screen stores it.
        val files = listOf(text, added).map { java.io.File(controller.saveThumbnail(it.uuid, it.bitmap)!!.path!!) }
        viewModel.allEffects = listOf(text)
        viewModel.addEffect(text)
        viewModel.addEffect(added)

        viewModel.removeEffect(text)
        viewModel.removeEffect(added)

        // The text listed in allEffects keeps its file, and the added one's file is gone.
        assertEquals(listOf(true, false), files.map { it.exists() })
    }
}
