/*
 * Checks a TooltipView at the left screen edge. It is shown over an anchor view built with the
 * crop test's EditorContext, then pointed at x = 2 and x = 1. Between the two calls its
 * translationX stays the same, yet the view is invalidated. The bubble therefore keeps its place
 * while its pointer is drawn again.
 */
package ly.img.android.pesdk.ui.widgets

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.state.events.SettingsList
import editor.EditorType
import java.time.Duration
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.viewholder.CropViewHolderTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TooltipViewTest {

    @Test
    fun aPointerMovedAlongTheScreenEdgeIsDrawnAgain() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val handler = StateHandler(activity, EditorType.PESDK, SettingsList(EditorType.PESDK))
        // The anchor's context is an EditorContext holding this handler, and the tooltip is shown
        // from this anchor.
        val anchor = View(CropViewHolderTest.EditorContext(activity, handler))
        activity.setContentView(anchor, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val tooltip = TooltipView.TooltipFactory.show(anchor, "0:01")
        // The main looper advances 100 ms so work queued by show has run before the first pointTo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // At the left edge the bubble stays on screen, so only its pointer moves on to x.
        tooltip.pointTo(2f, 0f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val translationX = tooltip.translationX
        // The invalidation flag is cleared here so the assertion below reflects only the second
        // pointTo.
        shadowOf(tooltip).clearWasInvalidated()
        tooltip.pointTo(1f, 0f)
        // One pixel further left, the bubble's position is unchanged.
        assertEquals(translationX, tooltip.translationX)
        assertTrue(shadowOf(tooltip).wasInvalidated())
    }
}
