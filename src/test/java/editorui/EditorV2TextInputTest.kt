package editorui

import android.graphics.Typeface
import android.net.Uri
import android.os.Looper
import android.util.Size
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.analytics2.ExternalEventDispatcher
import app.background.EditorMode
import app.captions2.TextActions
import app.captions2.PlayerStateHelper
import app.dispatch.ResolutionCalculator
import app.editor.EditorAREffectHandler
import app.editor2.EditorArgsV2
import app.editor2.EditorEffects
import app.effects.pool.EffectRendererFactory
import app.effects.pool.EffectRendererPool
import app.effects.pool.VideoPlayer
import app.effects6.EffectsProvider
import app.effects6.TimelineBaseViewModelTest.Companion.fake
import app.subtitle.TextOnVideoTypeface
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.domain.EffectsManager
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.State
import editor.EditorInitializer
import editorv2.EffectType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The V2 editor screen's text input, entered as after a good licence (Koin started through
 * EditorInitializer), on a draft of two clips over a stand-in player.
 */
@RunWith(RobolectricTestRunner::class)
class EditorV2TextInputTest {

    @After
    fun stop() {
        stopKoin()
    }

    private fun clip(durationMs: Long) = VideoRecordRange(
        durationMs = durationMs, speed = 1f, sourceUri = Uri.parse("file:///clip$durationMs.mp4"),
        type = EditorMode.GALLERY, pipApplied = false, containsAudio = true
    )

    /** The screen on a draft of two clips, with the device's system fonts for its text input. */
    private fun openScreen(): EditorV2Fragment {
        val context = RuntimeEnvironment.getApplication()
        val koin = startKoin(EditorInitializer(context)).koin
        val player = fake<VideoPlayer> { name, _ -> if (name == "isInitialized") true else null }
        val sizes = fake<ResolutionCalculator> { name, _ -> if (name == "sizeFor") Size(360, 640) else null }
        val playerState = PlayerStateHelper(
            EffectRendererPool(object : EffectRendererFactory {
                override fun getController() = player
            }),
            koin.get(), sizes
        )
        // The editor's effects, whose licence-gated lists play no part here, over stand-in AR effects.
        val arEffects = EditorAREffectHandler(
            context,
            fake { name, _ -> if (name == "getEffectsLiveData") MutableLiveData<Any>() else null },
            fake(), fake(), fake(), ExternalEventDispatcher(fake())
        )
        val session = koin.get<EditorSession>()
        val effects = EffectsManager(
            context, EditorEffects(), arEffects, koin.get(), koin.get(), koin.get(), session, koin.get()
        )
        koin.loadModules(listOf(module {
            single { playerState }
            single { effects }
            single { EditorEffects() }
            single { sizes }
            // The device's system fonts, as the captions tests bind them.
            single<EffectsProvider> { EffectsProvider { listOf(TextOnVideoTypeface("sans-serif", Typeface.DEFAULT)) } }
        }), allowOverride = true)
        val screen = EditorV2Fragment.newInstance(EditorArgsV2(session.startEditorSessionV2(listOf(clip(3000L), clip(2000L))), true, false))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, screen, "VEV2EditorFragment").commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    /** The effect types row's text button, as the user taps it. */
    private fun tapTextButton(screen: EditorV2Fragment) {
        val row = screen.binding.effectTypesListView
        row.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        row.layout(0, 0, 2000, 200)
        val textButton = row.findViewHolderForAdapterPosition(screen.effectTypesAdapter.currentList.indexOf(EffectType.TEXT))!!.itemView
        textButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theTextButtonOpensTheInputWithItsStylesAndDoneAddsTheText() {
        val screen = openScreen()

        // The effect types row's text button opens the input, its typeface and colour rows filled.
        tapTextButton(screen)
        assertEquals(State.TextInput, screen.viewModel.state.value)
        assertTrue(screen.binding.textTypefacesRecyclerView.adapter!!.itemCount > 0)
        assertTrue(screen.binding.textColorsRecyclerView.adapter!!.itemCount > 0)

        // Typed text and Done: the text is on the timeline as a text effect.
        screen.binding.editTextView.setText("Hello")
        shadowOf(Looper.getMainLooper()).idle()
        screen.binding.doneButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val texts = screen.viewModel.objectEffects.value.orEmpty().filterIsInstance<ObjectEffect.TextEffect>()
        assertEquals(listOf("Hello"), texts.map { it.appearanceParams.text })
        // The new text is selected and its panel shows.
        assertEquals(texts.single(), screen.viewModel.editorDomain.getSelectedEffect())
        assertEquals(State.TextEditing, screen.viewModel.state.value)
    }

    @Test
    fun theUndoButtonTakesADoneTextOffAndRedoPutsItBack() {
        val screen = openScreen()
        tapTextButton(screen)
        screen.binding.editTextView.setText("Golden hour")
        screen.binding.doneButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        fun texts() = screen.viewModel.objectEffects.value.orEmpty().filterIsInstance<ObjectEffect.TextEffect>()
        val text = texts().single()
        assertEquals("Golden hour", text.appearanceParams.text)
        assertEquals(View.VISIBLE, screen.binding.undoView.visibility)

        // Undo takes the text off the timeline and the player, and the panel goes back to idle.
        val player = screen.viewModel.editorDomain.playbackEffects
        screen.binding.undoView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<ObjectEffect>(), texts())
        assertNull(player.findByUuid(text.uuid.uuid))
        assertEquals(State.Idle, screen.viewModel.state.value)
        assertTrue(screen.binding.redoView.isEnabled)

        // Redo puts it back, selected, on the timeline and in the player.
        screen.binding.redoView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(text), texts())
        assertNotNull(player.findByUuid(text.uuid.uuid))
        assertEquals(State.TextEditing, screen.viewModel.state.value)
    }

    @Test
    fun undoingAnEditedTextPutsBackTheTextItWasEditedFrom() {
        val screen = openScreen()
        tapTextButton(screen)
        screen.binding.editTextView.setText("Golden hour")
        screen.binding.doneButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        fun texts() = screen.viewModel.objectEffects.value.orEmpty().filterIsInstance<ObjectEffect.TextEffect>()
            .map { it.appearanceParams.text }

        // The text panel's Edit opens the input on the selected text; Done rebuilds it.
        val row = screen.binding.textEffectsRecyclerView
        row.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        row.layout(0, 0, 2000, 200)
        val edit = screen.textEffectActionsAdapter.currentList.indexOfFirst { it is TextActions.Edit }
        row.findViewHolderForAdapterPosition(edit)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(State.TextInput, screen.viewModel.state.value)
        screen.binding.editTextView.setText("Blue hour")
        screen.binding.doneButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Blue hour"), texts())

        // Undo gives back the text as it was before the edit, selected; redo the edited one.
        screen.binding.undoView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Golden hour"), texts())
        assertEquals(State.TextEditing, screen.viewModel.state.value)
        screen.binding.redoView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Blue hour"), texts())
    }
}
