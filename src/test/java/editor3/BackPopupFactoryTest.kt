/*
 * Starts Koin through EditorInitializer, takes the popup creator bound as "editorBackDialog", and
 * shows a new back popup over a plain activity's content view for each of the discard and update
 * buttons. Each pass checks the popup is showing at 65% of the screen width, that a click runs
 * only that button's callback, and that the popup then closes.
 */
package editor3

import android.app.Activity
import android.content.res.Resources
import android.view.View
import android.widget.FrameLayout
import app.ui2.PopupCreator
import com.misavia.learning.R
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The editor's back popup as the editor's view model takes it from Koin ("editorBackDialog"). */
@RunWith(RobolectricTestRunner::class)
class BackPopupFactoryTest {

    /**
     * Koin is global, so stopping it after each test lets the next startKoin run.
     */
    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun discardAndUpdateEachCloseThePopupAndRunTheirOwnAction() {
        val creator = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
            .get<PopupCreator>(named("editorBackDialog"))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity).also(activity::setContentView)
        val calls = ArrayList<String>()

        for ((button, expected) in listOf(R.id.editorDiscardChangesButton to "discard", R.id.editorUpdateDraftButton to "update")) {
            // Emptied each pass so the assertion sees only this click's callback.
            calls.clear()
            val popup = creator.createPopup(root, root, { calls += "discard" }, { calls += "update" })
            assertTrue(popup.isShowing)
            // The width is truncated, not rounded: a 1080-pixel-wide display gives 702.
            assertEquals((Resources.getSystem().displayMetrics.widthPixels * 0.65f).toInt(), popup.width)
            popup.contentView!!.findViewById<View>(button)!!.performClick()
            assertEquals(listOf(expected), calls)
            assertFalse(popup.isShowing)
        }
    }
}
