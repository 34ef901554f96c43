package app.editor.interaction

import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.util.Size
import androidx.fragment.app.FragmentActivity
import app.dispatch.ResolutionCalculator
import app.dispatch.Resolutions
import app.editor2.ContentItem
import app.editor2.EditorEffects
import app.editor2.InteractionType
import app.editor2.InterestData
import app.effects2.EffectRegistry
import app.effects6.ItemsProvider
import app.ui2.InsetsFragment
import app.ui2.SingleEvent
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.widget.InterestView
import com.fenriro.sdk.veui.ui.widget.PollView
import com.fenriro.sdk.veui.ui.widget.QuestionView
import com.misavia.learning.R
import com.fenriro.sdk.veui.ui.widget.QuizView
import java.time.Duration
import editor.EditorInitializer
import editor3.EditorViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The interaction screen over the editor, entered as after a good licence (Koin started through
 * EditorInitializer): a poll typed on it and confirmed lands on the video as an interaction
 * effect in the editor's model, and the screen goes back to the editor; a quiz takes the style
 * picked on the colour pages under it; a question and an interest land on the video as typed.
 */
@RunWith(RobolectricTestRunner::class)
class InteractionOnVideoFragmentTest {

    /** The editor's screen, under the tag the interaction screen goes back to. */
    class EditorScreen : InsetsFragment() {
        var insetsReady = 0

        override fun onInsetsReady() {
            insetsReady++
        }
    }

    @After
    fun stop() {
        stopKoin()
    }

    private lateinit var model: EditorViewModel
    private lateinit var editor: EditorScreen
    private lateinit var activity: FragmentActivity

    /** Opens the interaction screen over the editor for an interaction of [type]. */
    private fun open(type: InteractionType): InteractionOnVideoFragment {
        val context = RuntimeEnvironment.getApplication()
        val koin = startKoin(EditorInitializer(context)).koin
        // The licence gates the editor's fx list, which the poll doesn't need, and the video's
        // resolution cap, which the refusing licence leaves unknown: behind the check, the video
        // is 720x1280.
        koin.loadModules(listOf(module {
            single { EditorEffects(autoCutTransitions = EffectRegistry.createTransitionProviders(context)) }
            single<ResolutionCalculator> {
                object : ResolutionCalculator {
                    override fun closestResolution(target: Resolutions.Resolution) = target
                    override fun sizeFor(resolution: Resolutions.Resolution, aspectRatio: AspectRatio) = Size(720, 1280)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: AspectRatio) = Size(720, 1280)
                }
            }
        }))
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        model = activity.getViewModel<EditorViewModel>()
        model.interactionEvent.value = SingleEvent(type)
        editor = EditorScreen()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, editor, "EditorFragment").commitNow()
        val screen = InteractionOnVideoFragment().apply { arguments = Bundle() }
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, screen).addToBackStack(null).commit()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @Test
    fun aConfirmedPollReachesTheEditorsModel() {
        val screen = open(InteractionType.POLL)
        val poll = screen.binding.editorInteractionViewContainer.getChildAt(0) as PollView
        poll.binding.thirdInput.setText("Coffee or tea?")
        poll.binding.secondInput.setText("Coffee")
        screen.binding.editorInteractionDoneBtn.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val effect = model.objectEffects.value!!.single() as ObjectEffect.InteractionEffect
        // The answer left empty takes its default when editing ends.
        assertEquals(ContentItem.Poll("Coffee or tea?", "Coffee", "No"), effect.params)
        assertEquals(poll.width, effect.bitmap.width)
        // It starts in the middle of the video.
        assertEquals((720 - poll.width) / 2f, effect.coordinatesParams4.x)
        assertEquals(1, editor.insetsReady)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }

    // On a phone's width the six styles fit one page.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun aQuizTakesTheStylePickedOnTheColourPages() {
        val screen = open(InteractionType.QUIZ)
        val quiz = screen.binding.editorInteractionViewContainer.getChildAt(0) as QuizView
        val styles = koinStyles()
        // A new quiz starts in the first style.
        assertEquals(styles[0], quiz.getParams().appearance)

        val page = screen.binding.editorInteractionDrawableViewPager.getChildAt(0) as ViewGroup
        page.getChildAt(1).performClick()
        // The sticker shrinks, takes the new colours and grows back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(styles[1], quiz.getParams().appearance)
    }

    // On a 360 dp phone five styles fill a page: the sixth stands alone on the second page.
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    fun theStyleAloneOnTheLastColourPageCanBePicked() {
        val screen = open(InteractionType.QUIZ)
        val quiz = screen.binding.editorInteractionViewContainer.getChildAt(0) as QuizView
        val pager = screen.binding.editorInteractionDrawableViewPager
        val pages = (0 until pager.childCount).map { pager.getChildAt(it) as ViewGroup }
        assertEquals(listOf(5, 1), pages.map { it.childCount })

        pages[1].getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(koinStyles()[5], quiz.getParams().appearance)
    }

    @Test
    fun aQuestionTypedOnItsStickerLandsOnTheVideoInTheFirstStyle() {
        val screen = open(InteractionType.QUESTION)
        val question = screen.binding.editorInteractionViewContainer.getChildAt(0) as QuestionView
        question.findViewById<EditText>(R.id.questionEditView)!!.setText("What did you cook?")
        screen.binding.editorInteractionDoneBtn.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val effect = model.objectEffects.value!!.single() as ObjectEffect.InteractionEffect
        assertEquals(ContentItem.Question("What did you cook?", koinStyles()[0] as InteractionOnVideoAppearanceParams), effect.params)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun anInterestIsRefusedEmptyAndLandsOnTheVideoOnceTyped() {
        val screen = open(InteractionType.INTEREST)
        val interest = screen.binding.editorInteractionViewContainer.getChildAt(0) as InterestView
        screen.binding.editorInteractionDoneBtn.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // An empty interest stays on the screen with its message.
        assertEquals("Type an interest first", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<ObjectEffect>(), model.objectEffects.value)
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)

        interest.binding.inputField.setText("Cooking")
        screen.binding.editorInteractionDoneBtn.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val effect = model.objectEffects.value!!.single() as ObjectEffect.InteractionEffect
        assertEquals(ContentItem.Interest(InterestData("Cooking")), effect.params)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }

    private fun koinStyles() = GlobalContext.get().get<ItemsProvider>().items
}
