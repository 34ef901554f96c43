/*
 * Checks that InsetsFragment moves each view its subclass lists in insetViews down by the top
 * system-window inset, and does so only once however often insets arrive. TitleFragment supplies
 * one title view with an 8 px top margin. Two dispatches of a 24 px top inset must leave the
 * margin at 32, not 56.
 */
package app.ui2

import android.graphics.Insets
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InsetsFragmentTest {

    class TitleFragment : InsetsFragment() {
        lateinit var title: View
        override val insetViews: Sequence<View> get() = sequenceOf(title)

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            FrameLayout(inflater.context).apply {
                title = View(context)
                addView(title, FrameLayout.LayoutParams(10, 10).apply { topMargin = 8 })
            }
    }

    @Test
    fun theListedViewsMoveBelowTheStatusBarOnce() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = TitleFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val insets = WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 0)).build()
        fragment.requireView().dispatchApplyWindowInsets(insets)
        // The second dispatch is what catches a repeated shift: applying the inset again would
        // push the margin to 56.
        fragment.requireView().dispatchApplyWindowInsets(insets)
        assertEquals(32, (fragment.title.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
    }
}
