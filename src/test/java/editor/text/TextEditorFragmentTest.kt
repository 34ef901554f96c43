package editor.text

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.editor2.EditorEffects
import app.effects2.EffectRegistry
import app.effects6.EffectEditListener
import app.subtitle.SubtitleColor
import app.ui2.Alignment
import app.subtitle.SubtitleColorProvider
import app.subtitle.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The video editor's text screen, entered as after a good licence (Koin started through
 * EditorInitializer) and hosted by a screen that takes its text effects, as the flow does: text
 * typed and confirmed comes back as a text bitmap with its look.
 */
@RunWith(RobolectricTestRunner::class)
class TextEditorFragmentTest {

    /** The host: what the text screen hands on when editing ends. */
    class Host : Fragment(), EffectEditListener {
        val thumbnails = mutableListOf<Pair<Bitmap, TextOnVideoAppearanceParams>>()
        var cleared = 0

        override fun onCreateView(
            inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, state: android.os.Bundle?
        ): View = android.widget.FrameLayout(inflater.context).apply { id = View.generateViewId() }

        override fun onEffectAdded(effect: ObjectEffect.TextEffect) = Unit
        override fun onEffectRemoved(effect: ObjectEffect.TextEffect) = Unit
        override fun onEditCleared() {
            cleared++
        }

        override fun onThumbnailReady(thumbnail: Bitmap, params: TextOnVideoAppearanceParams, downscaleFactor: Float) {
            thumbnails += thumbnail to params
        }
    }

    @After
    fun stop() {
        stopKoin()
    }

    /** Opens the text screen over [host] as the flow opens it: a new text, no effect. */
    private fun open(host: Host): TextEditorFragment {
        val context = RuntimeEnvironment.getApplication()
        val koin = startKoin(EditorInitializer(context)).koin
        // The licence gates the editor's fx list, which the text screen doesn't read.
        koin.loadModules(listOf(module {
            single { EditorEffects(autoCutTransitions = EffectRegistry.createTransitionProviders(context)) }
        }))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val screen = TextEditorFragment()
        host.childFragmentManager.beginTransaction()
            .add(host.requireView().id, screen).addToBackStack(null).commit()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @Test
    fun textTypedAndConfirmedReachesTheHostAsATextBitmap() {
        val host = Host()
        val screen = open(host)

        screen.binding.editorTextInputText.setText("Hello")
        shadowOf(Looper.getMainLooper()).idle()
        val textSize = screen.binding.editorTextInputText.textSize
        screen.binding.editorTextActionsView.binding.editorTextDoneBtn.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val (bitmap, params) = host.thumbnails.single()
        assertEquals("Hello", params.text)
        // One line of five characters.
        assertEquals(listOf(5), params.textSegments.toList())
        // A new text is filled by default (the editor's configuration): the default white becomes
        // the fill, and the text takes white's contrast colour.
        val white = SubtitleColor.DEFAULT.colorResId
        assertTrue(params.isTextFillBackground)
        assertEquals(white, params.backgroundColorRes)
        assertEquals(SubtitleColorProvider().indexOf(white, false), params.foregroundColorRes)
        // Drawn at four times the size on the screen.
        assertEquals(4 * textSize, params.textFontSize)
        assertTrue(bitmap.width > 0 && bitmap.height > 0)
        // The screen closes.
        assertEquals(1, host.cleared)
        assertEquals(0, host.childFragmentManager.backStackEntryCount)
    }

    // The actions row only reports taps; the screen sets the new fill and alignment.
    @Test
    fun fillAndAlignmentTapsReachTheSavedText() {
        val host = Host()
        val screen = open(host)
        screen.binding.editorTextInputText.setText("Hi")
        val actions = screen.binding.editorTextActionsView.binding
        actions.editorTextFillBtn.performClick()
        actions.editorTextAlignBtn.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        actions.editorTextDoneBtn.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val params = host.thumbnails.single().second
        // The default fill is off again: the text is white once more, on white's background.
        val white = SubtitleColor.DEFAULT.colorResId
        assertEquals(false, params.isTextFillBackground)
        assertEquals(white, params.foregroundColorRes)
        assertEquals(SubtitleColorProvider().indexOf(white, true), params.backgroundColorRes)
        // Centre steps to end.
        assertEquals(Alignment.END.index, params.alignmentType)
    }
}
