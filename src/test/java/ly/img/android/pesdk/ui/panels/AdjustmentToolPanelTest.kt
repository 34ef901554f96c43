/*
 * A Robolectric test that attaches the adjustment tool panel to a container on a bare activity and
 * drives it with clicks and a synthetic drag. The container is given a state handler through
 * CropViewHolderTest.EditorContext, and is then measured and laid out at 1080x400 so that its
 * views have sizes. A save state of the colour adjustment settings is taken before the panel
 * attaches. Each later check compares against it, showing that the slider and history steps never
 * reach the settings while the handler lacks the adjustments feature. The main looper is idled
 * after attaching and after clicks so that posted work runs before the asserts.
 */
package ly.img.android.pesdk.ui.panels

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.state.events.SettingsList
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import editor.Feature
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.item.FloatRangeItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3
import ly.img.android.pesdk.ui.viewholder.CropViewHolderTest
import ly.img.android.pesdk.ui.widgets.SeekSlider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdjustmentToolPanelTest {

    /**
     * Sends down, move and up at one x, vertically centred and sharing one timestamp, so the
     * slider sees a press and release at a single point given in its own pixels.
     */
    private fun drag(slider: SeekSlider, x: Float) {
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            slider.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, slider.height / 2f, 0))
        }
    }

    @Test
    fun anAdjustmentShowsItsSliderAndWithoutALicenceTheDragChangesNoValue() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppContext.context = activity.application
        val handler = StateHandler(activity, EditorType.PESDK, SettingsList(EditorType.PESDK))
        val settings = handler.getStateModel(ColorAdjustmentSettings::class.java)
        // Taken before the panel exists, so any change the panel made would make later save states
        // differ from this one.
        val untouched = settings.createSaveState()
        val container = FrameLayout(CropViewHolderTest.EditorContext(activity, handler))
        activity.setContentView(container)
        val panel = AdjustmentToolPanel(handler)
        panel.attach(container)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Without a real measure and layout, the slider's width is 0 and the drag at 0.9 of it
        // would land at x 0.
        container.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)
        )
        container.layout(0, 0, 1080, 400)

        // Choosing an adjustment shows the slider for it.
        val adjustment = panel.uiConfig.toolItems[1] as FloatRangeItem
        // The click goes to the row's content holder, and row 1 is assumed to show toolItems[1].
        panel.optionListView.getChildAt(1)!!.findViewById<View>(R.id.contentHolder)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(adjustment.id, panel.seekMode)
        assertSame(adjustment, panel.optionAdapter.selectedItem)
        assertEquals(1f, panel.seekSlider.alpha)

        // The slider moves, but without a licence for the adjustments no value changes.
        val before = panel.seekSlider.value
        drag(panel.seekSlider, panel.seekSlider.width * 0.9f)
        assertNotEquals(before, panel.seekSlider.value)
        assertFalse(handler.hasFeature(Feature.ADJUSTMENTS))
        assertEquals(untouched, settings.createSaveState())

        // The drag's end is a step of the panel's history, so its undo option is enabled now.
        val undo = panel.uiConfig.actionItems.first { it is QuickOptionItem3 && it.id == 0 } as QuickOptionItem3
        // Lets posted work run before the undo item's enabled flag is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(undo.enabled)

        // Undo and redo move through the panel's history without changing anything either.
        panel.quickOptionAdapter.performItemClick(undo)
        val redo = panel.uiConfig.actionItems.first { it is QuickOptionItem3 && it.id == 1 }
        panel.quickOptionAdapter.performItemClick(redo)
        assertEquals(untouched, settings.createSaveState())
        // Confirms the panel's slider is the seekBar view inflated into this container.
        assertSame(panel.seekSlider, container.findViewById(R.id.seekBar))
    }
}
