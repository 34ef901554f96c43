package editorui

import android.graphics.Typeface
import android.net.Uri
import android.os.Looper
import android.util.Size
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.captions.TypefaceAdapter
import app.effects.model.TimelineItem
import app.ui2.Alignment
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.misavia.learning.R
import editor.text.ColorAdapter
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.koin.androidx.viewmodel.ext.android.getViewModel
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

    /** The screen on a draft of two clips in a [host], with the device's system fonts for its text input. */
    private fun openScreen(host: Class<out FragmentActivity> = FragmentActivity::class.java): EditorV2Fragment {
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
            single<EffectsProvider> { EffectsProvider { listOf(TextOnVideoTypeface("sans-serif", Typeface.DEFAULT), TextOnVideoTypeface("serif", Typeface.SERIF)) } }
        }), allowOverride = true)
        val screen = EditorV2Fragment.newInstance(EditorArgsV2(session.startEditorSessionV2(listOf(clip(3000L), clip(2000L))), true, false))
        val activity = Robolectric.buildActivity(host).setup().get()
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

    /** The item of [row] at [position], laid out as the user sees it, tapped. */
    private fun tapItem(row: RecyclerView, position: Int) {
        row.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        row.layout(0, 0, 2000, 200)
        row.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** The text panel's action of [kind] tapped. */
    private fun tapTextAction(screen: EditorV2Fragment, kind: Class<out TextActions>) {
        idleUntil { screen.textEffectActionsAdapter.currentList.any { kind.isInstance(it) } }
        tapItem(screen.binding.textEffectsRecyclerView, screen.textEffectActionsAdapter.currentList.indexOfFirst { kind.isInstance(it) })
    }

    /** [text] typed into the open text input, then Done. */
    private fun typeAndDone(screen: EditorV2Fragment, text: String) {
        screen.binding.editTextView.setText(text)
        screen.binding.doneButton.performClick()
        idle()
    }

    /** The main looper run on past the buttons' tap debounce. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))

    /**
     * The main looper run until [done] holds, for at most 10 s: a row's new list is diffed off the
     * main thread (`ListAdapter`) before it shows. The caller asserts what it waited for.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
    }

    private fun texts(screen: EditorV2Fragment) =
        screen.viewModel.objectEffects.value.orEmpty().filterIsInstance<ObjectEffect.TextEffect>()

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
        idleUntil { screen.textEffectActionsAdapter.currentList.any { it is TextActions.Edit } }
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

    @Test
    fun aDeletedTextThatUndoBringsBackIsDrawnAndGoesIntoTheExportAndTheDraftAtNext() {
        val screen = openScreen(WelveFenActivity::class.java)
        val flow = (screen.requireActivity() as WelveFenActivity).apply { viewModel = getViewModel() }
        tapTextButton(screen)
        typeAndDone(screen, "Golden hour")
        tapTextAction(screen, TextActions.Add::class.java)
        typeAndDone(screen, "Blue hour")
        val second = texts(screen).single { it.appearanceParams.text == "Blue hour" }

        // The text panel's Delete takes the second text off; undo brings it back, drawn by the player.
        tapTextAction(screen, TextActions.Delete::class.java)
        assertEquals(listOf("Golden hour"), texts(screen).map { it.appearanceParams.text })
        screen.binding.undoView.performClick()
        idle()
        assertEquals(listOf("Golden hour", "Blue hour"), texts(screen).map { it.appearanceParams.text })
        assertNotNull(screen.viewModel.editorDomain.playbackEffects.findByUuid(second.uuid.uuid))

        // At Next the export's effects and the draft hold both texts.
        screen.binding.editorNextButton.performClick()
        idle()
        assertNotNull(flow.viewModel.exportSession.getExportParams()!!.effects.findByUuid(second.uuid.uuid))
        val draft = screen.viewModel.editorSession.editorSessionV2!!.editorEffectsParams.objects
        assertEquals(texts(screen).map { it.stableUuid }, draft.map { it.uuid })
    }

    @Test
    fun editOpensTheInputOnTheTextAndItsStyleAndDoneReplacesIt() {
        val screen = openScreen()
        tapTextButton(screen)
        typeAndDone(screen, "Golden hour")
        val first = texts(screen).single()

        // A second text in another typeface, colour, alignment and with fill.
        tapTextAction(screen, TextActions.Add::class.java)
        val actions = screen.binding.editorTextActionsView.binding
        tapItem(screen.binding.textTypefacesRecyclerView, 1)
        tapItem(screen.binding.textColorsRecyclerView, 2)
        actions.alignBtn.performClick()
        actions.fillBtn.performClick()
        idle()
        actions.fillBtn.performClick()
        idle()
        typeAndDone(screen, "Blue hour")
        val second = texts(screen).last().appearanceParams
        assertEquals(listOf(Alignment.END.index, true, 1), listOf(second.alignmentType, second.isTextFillBackground, second.typefaceIndex))
        assertNotEquals(first.appearanceParams.foregroundColorRes, second.backgroundColorRes)

        // The first text tapped on the timeline, then the text panel's Edit: the input holds the
        // first text with its style.
        val track = screen.binding.timelineContainerView.binding.timelineContainer.binding.timelineEffectContainerView
        track.children.single { (it.getTag(R.id.tag_timed_effect) as? TimelineItem)?.stableUuid == first.stableUuid }.performClick()
        idle()
        tapTextAction(screen, TextActions.Edit::class.java)
        assertEquals(State.TextInput, screen.viewModel.state.value)
        assertEquals("Golden hour", screen.binding.editTextView.text.toString())
        assertEquals(Alignment.CENTER, screen.binding.editorTextActionsView.currentTextAlignment)
        assertFalse(screen.binding.editorTextActionsView.textFillBackground)
        val typefaces = screen.binding.textTypefacesRecyclerView.adapter as TypefaceAdapter
        idleUntil { typefaces.currentList.indexOfFirst { it.checked } == first.appearanceParams.typefaceIndex }
        assertEquals(first.appearanceParams.typefaceIndex, typefaces.currentList.indexOfFirst { it.checked })
        val colors = screen.binding.textColorsRecyclerView.adapter as ColorAdapter
        assertEquals(first.appearanceParams.foregroundColorRes, colors.currentList[colors.selectedPosition])

        // Done replaces the first text with the edited one, in the same style.
        typeAndDone(screen, "Golden hours")
        val edited = texts(screen).single { it.stableUuid == first.stableUuid }
        assertEquals(listOf("Blue hour", "Golden hours"), texts(screen).map { it.appearanceParams.text })
        fun style(text: ObjectEffect.TextEffect) = with(text.appearanceParams) {
            listOf(alignmentType, isTextFillBackground, typefaceIndex, textFontName, foregroundColorRes, backgroundColorRes)
        }
        assertEquals(style(first), style(edited))
    }
}
