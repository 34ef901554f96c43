/*
 * Robolectric tests for the timeline editor's view model, resolved from Koin the same way the
 * screen gets it, with an EditorEffects module loaded on top. Each test starts Koin on its own,
 * and the @After hook stops it so the next test can start it again. The first test restores a
 * serialized draft and checks the controller, the view model's LiveData and, after closing, the
 * saved session. Other tests cover the undo history after a sticker is removed, writing an applied
 * sticker into the draft, and clearing captions audio. Asynchronous results are awaited by idling
 * the main looper or by polling against a 30 s deadline.
 */
package editor3

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.ParcelUuid
import androidx.fragment.app.FragmentActivity
import app.editor2.EditorController
import app.editor2.EditorEffects
import app.effects2.EffectRegistry
import app.session.serialization.SerializableColorV1Effect
import app.session.serialization.SerializableEditorEffects
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.data.session.SerializableAutoCutEffects
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import editor.EditorInitializer
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The timeline editor's model as its screen gets it: from Koin, started as after a good licence.
 * The licence gates the fx list of the editor's effects, so the test hands the list of those that
 * need none: the auto-cut transitions.
 */
@RunWith(RobolectricTestRunner::class)
class EditorViewModelTest {

    @After
    fun stop() {
        // Koin refuses a second startKoin while one is running, so every test that starts it
        // depends on this stop.
        stopKoin()
    }

    /**
     * A single placement shared by every sticker and blur below; no assertion looks at where an
     * effect sits.
     */
    private val place = ObjectEffectCoordinatesParams(10f, 20f, 100f, 50f, 1f, 0f)

    @Test
    fun aDraftRestoresItsEffectsAndClosingSavesThemBack() {
        val context = RuntimeEnvironment.getApplication()
        val koin = startKoin(EditorInitializer(context)).koin
        // The transition providers from EffectRegistry fill the auto-cut list, so the restored
        // auto-cut effect has something to match.
        koin.loadModules(listOf(module {
            single { EditorEffects(autoCutTransitions = EffectRegistry.createTransitionProviders(context)) }
        }))
        // Both are resolved from the Koin instance the view model also uses, so their state can be
        // read after the view model acts.
        val controller = koin.get<EditorController>()
        val session = koin.get<EditorSession>()
        // setup() drives the activity through its lifecycle before getViewModel scopes the model
        // to it.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = activity.getViewModel<EditorViewModel>()

        val sticker = SerializableObjectEffect.SerializableStickerEffect(
            0, 1000, 2000, 5, Uri.parse("file:///sticker.gif"), ParcelUuid(UUID.randomUUID()), place, "cat", "https://hi.res", true,
        )
        // The blur's mask as the draft keeps it, in a file of its own.
        val mask = java.io.File(context.cacheDir, "mask.png").apply {
            // A real 64×36 PNG is written, so the blur's mask Uri points to a decodable file.
            outputStream().use { Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val blur = SerializableObjectEffect.SerializableBlurEffect(
            ParcelUuid(UUID.randomUUID()), place, 500, 1500, 1, 3, "Pixelation", 1, "CircleShapeType", Uri.fromFile(mask), 24,
        )
        val autoCutTimed = SerializableTimedEffect("FadeTransitionDrawable", 1000, 500, "fade", "", 0, 8, "", ParcelUuid(UUID.randomUUID()))
        val themeVisual = SerializableTimedEffect("AcidDrawable", 0, 1000, "theme", "", 0, 4, "", ParcelUuid(UUID.randomUUID()))
        val music = SerializableMusicEffect(
            ParcelUuid(UUID.randomUUID()), Uri.parse("file:///song.mp3"), Uri.parse("file:///song.mp3"), null, 4000, 0, 0, 0.75f, 0,
            "song", 4000, MusicEffectType.TRACK, 4000, Uri.parse("file:///song.mp3"), "singer", FadeEffect(0, 0), "", "", "",
        )
        // Going by the checks below, the lists are music, objects (sticker and blur), visuals (the
        // theme) and auto-cut.
        val draft = SerializableEditorEffects(
            SerializableColorV1Effect("warm"), 0.5f, 1f, listOf(music), listOf(sticker, blur),
            listOf(themeVisual), SerializableAutoCutEffects(listOf(autoCutTimed)),
        )

        // restoreEffects is suspending and runBlocking waits for it. Idling the looper afterwards
        // delivers the LiveData updates it posted to the main thread.
        runBlocking { viewModel.restoreEffects(draft) }
        shadowOf(Looper.getMainLooper()).idle()

        val state = controller.getState()
        // The one auto-cut effect lands on its own stack. The count of 2 on the visual stack shows
        // the theme visual is not put there.
        assertEquals(1, state.autocutStack.size)
        assertTrue(state.visualStack.any { it.drawableUuid == sticker.uuid.uuid })
        assertTrue(state.visualStack.any { it.drawableUuid == blur.uuid.uuid })
        assertEquals(2, state.visualStack.size)
        // The controller's items hold the music track and nothing else.
        assertEquals(listOf(music.uuid), controller.getItems().map { it.uuid })
        // Oldest first: the blur was made before the sticker.
        assertEquals(listOf(blur.uuid, sticker.uuid), viewModel.objectEffects.value!!.map { it.uuid })
        assertTrue(viewModel.objectEffects.value!![0] is ObjectEffect.BlurEffect)
        assertEquals(listOf(themeVisual), viewModel.autoCutVisualEffects.value)
        // The colour arrives as an event whose content is the colour's title.
        assertEquals("warm", viewModel._colorEffectEvent.value!!.content)
        // Restoring a draft does not count as an edit.
        assertTrue(viewModel.uiState.value!!.isDirty.not())
        assertEquals(EditorViewModel.EditorStateHolder.Idle, viewModel.editorState.value)

        // Closing runs asynchronously. The loop idles the looper every 10 ms until the state is
        // Empty or 30 s pass, and the assertion after the loop reports a timeout.
        viewModel.closeDraft(saveFirst = true)
        val end = System.currentTimeMillis() + 30_000
        while (viewModel.editorState.value != EditorViewModel.EditorStateHolder.Empty && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertEquals(EditorViewModel.EditorStateHolder.Empty, viewModel.editorState.value)
        // Closing clears the controller's visual stack.
        assertTrue(controller.getState().visualStack.isEmpty())
        val saved = session.getEditorEffects()
        assertEquals(listOf(music.uuid), saved.musics.map { it.uuid })
        // Compared as a set, because only membership of the saved objects is checked, not their
        // order.
        assertEquals(setOf(blur.uuid, sticker.uuid), saved.objects.map { it.uuid }.toSet())
        assertEquals(listOf(autoCutTimed.drawableClassName), saved.autocut.effects.map { it.drawableClassName })
        // The theme visual comes back among the saved visuals.
        assertTrue(themeVisual in saved.visuals)
        assertEquals("warm", saved.colorV1!!.title)
    }

    /**
     * The undo history of an open effect screen (V1): seeded with the stickers on the video, it
     * holds nothing to undo until one is taken off through the model; then the removal is an undo
     * step (type 11) and the model says so. Nothing in the build opens such a screen (the effects
     * panels stay out), so the test sets the history as the screen would.
     */
    @Test
    fun aStickerTakenOffIsAStepOnTheOpenScreensUndoHistory() {
        // Koin is started here, and the @After hook stops it.
        val viewModel = startEditor()
        val sticker = SerializableObjectEffect.SerializableStickerEffect(
            0, 1000, 2000, 5, Uri.parse("file:///sticker.gif"), ParcelUuid(UUID.randomUUID()), place, "cat", "https://hi.res", true,
        )
        runBlocking {
            viewModel.restoreEffects(SerializableEditorEffects(null, 1f, 1f, emptyList(), listOf(sticker), emptyList(), SerializableAutoCutEffects(emptyList())))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // This is the sticker's timed effect as it sits on the video after the restore.
        val onVideo = viewModel.editorController.findEffect(sticker.uuid.uuid)!!
        // The history is set up by hand, keyed by the sticker's drawable type and seeded with it,
        // just as the screen would do.
        viewModel.effectHistory = app.editor2.EffectHistory(onVideo.drawable.type, java.util.Stack<app.effects.model.TimedEffect<*>>().apply { push(onVideo) })
        // A history that only holds its seed has nothing to undo or redo.
        assertEquals(listOf(false, false), listOf(viewModel.hasUndoHistory, viewModel.canRedo))

        viewModel.removeObjectEffect(viewModel.objectEffects.value!!.single(), addToEffectHistory = true)

        assertEquals(null, viewModel.editorController.findEffect(sticker.uuid.uuid))
        // The removal shows up as a single action of type 11.
        assertEquals(listOf(11), viewModel.effectHistory!!.diffActions().map { it.type })
        assertEquals(listOf(true, true), listOf(viewModel.hasUndoHistory, viewModel.canRedo))
    }

    @Test
    fun anAppliedStickerIsWrittenIntoTheDraft() {
        val viewModel = startEditor()
        // A small file, so the sticker's Uri points to something that exists.
        val gif = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "cat.gif").apply { writeBytes(byteArrayOf(71, 73, 70)) }
        val sticker = ObjectEffect.StickerEffect(
            ParcelUuid(UUID.randomUUID()), 0, 2000, 0, place, 7, Uri.fromFile(gif), true, "cat", "https://hi.res",
        )

        // serializeEffect returns before the write lands. The loop only sleeps, without idling the
        // looper, and gives up after 30 s.
        viewModel.serializeEffect(sticker)
        // This is the Koin instance that startEditor started.
        val session = org.koin.core.context.GlobalContext.get().get<EditorSession>()
        val end = System.currentTimeMillis() + 30_000
        while (session.getEditorEffects().objects.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)

        assertEquals(listOf(sticker.uuid), session.getEditorEffects().objects.map { it.uuid })
    }

    @Test
    fun onlyTheCaptionsAudioLeavesTheSessionFolder() {
        val viewModel = startEditor()
        val dir = viewModel.session.getSessionDir().apply { mkdirs() }
        val captionsAudio = java.io.File(dir, "caption_1.m4a").apply { writeText("a") }
        val clip = java.io.File(dir, "clip.m4a").apply { writeText("v") }

        // Awaiting the Deferred ensures the deletion has finished before the files are checked.
        runBlocking { viewModel.clearPreviousCaptionsAudioAsync().await() }

        // The caption file is deleted while the clip file stays in place.
        assertEquals(listOf(false, true), listOf(captionsAudio, clip).map { it.exists() })
    }

    private fun startEditor(): EditorViewModel {
        val context = RuntimeEnvironment.getApplication()
        // This EditorEffects gets no auto-cut transitions, so these tests never depend on that
        // list.
        startKoin(EditorInitializer(context)).koin.loadModules(listOf(module { single { EditorEffects() } }))
        return Robolectric.buildActivity(FragmentActivity::class.java).setup().get().getViewModel<EditorViewModel>()
    }
}
