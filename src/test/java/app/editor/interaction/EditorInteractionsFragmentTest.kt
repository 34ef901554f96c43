package app.editor.interaction

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.editor.EditorConfig
import app.editor2.EditorEffects
import app.editor2.InteractionType
import app.effects2.EffectRegistry
import editor.EditorInitializer
import editor3.EditorViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * The interaction-type picker sheet over the editor, entered as after a good licence (Koin started
 * through EditorInitializer): it offers the types the host's config turns on, and the picked one
 * reaches the editor's model.
 */
@RunWith(RobolectricTestRunner::class)
class EditorInteractionsFragmentTest {

    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun aPickedTypeReachesTheEditorsModel() {
        val context = RuntimeEnvironment.getApplication()
        val koin = startKoin(EditorInitializer(context)).koin
        // The licence gates the editor's fx list, which the sheet doesn't need; the host turns on
        // polls, quizzes and questions.
        koin.loadModules(listOf(module {
            single { EditorEffects(autoCutTransitions = EffectRegistry.createTransitionProviders(context)) }
            single {
                EditorConfig(supportsInteractionPoll = true, supportsInteractionQuiz = true, supportsInteractionQuestion = true)
            }
        }))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val model = activity.getViewModel<EditorViewModel>()
        val sheet = EditorInteractionsFragment()
        sheet.show(activity.supportFragmentManager, "EditorInteractionsDialog")
        shadowOf(Looper.getMainLooper()).idle()

        val list = sheet.binding.editorInteractionsRecyclerView
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(3, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Poll, quiz, question: the second is the quiz.
        assertEquals(InteractionType.QUIZ, model.interactionEvent.value!!.content)
        assertNull(activity.supportFragmentManager.findFragmentByTag("EditorInteractionsDialog"))
    }
}
