/*
 * Checks ErrorDialogView as a popup added to a FrameLayout. A second show while it is open adds
 * nothing, and its agree button removes it and reports true to its ProgressCallback. Once removed,
 * it can be shown again.
 */
package ly.img.android.pesdk.ui.widgets

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ErrorDialogViewTest {

    @Test
    fun errorPopupShowsOnceAndReportsItsClosing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        val closed = ArrayList<Boolean>()
        val dialog = ErrorDialogView(activity)
        // Records each value passed to the callback, so the test can check both the value and that
        // it arrived once.
        dialog.callback = ProgressCallback { closed += it }

        dialog.show(root, "Something went wrong", "Please try again.")
        // Shown while already attached, so the root must still hold one child and the first title
        // stays.
        dialog.show(root, "Again", "Shown twice")
        assertEquals(1, root.childCount)
        assertSame(dialog, root.findViewById<View>(R.id.confirmDialogId))
        assertEquals("Something went wrong", dialog.findViewById<TextView>(R.id.titleText)!!.text)

        dialog.findViewById<View>(R.id.agreeButton)!!.performClick()
        assertEquals(listOf(true), closed)
        assertEquals(0, root.childCount)
        // After closing, parentView is null, and the show below adds the dialog to the root once
        // more.
        assertNull(dialog.parentView)

        // Closed, it can be shown again.
        dialog.show(root, "Again", "Shown again")
        assertEquals(1, root.childCount)
    }
}
