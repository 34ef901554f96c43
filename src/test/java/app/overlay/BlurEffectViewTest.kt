/*
 * Checks that dragging the pointer handle of a selected square BlurEffectView grows its content.
 * Each touch event goes straight to the handle, and the main looper is idled after every event so
 * posted layout work runs before the next one.
 */
package app.overlay

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BlurEffectViewTest {

    @Test
    fun draggingThePointerIconResizesTheContent() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = BlurEffectView(ContextThemeWrapper(activity, 0), BlurEffectView.BorderType.Square, FrameLayout.LayoutParams(200, 200))
        view.isSelected = true
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()
        // The second child is the pointer handle that the test drags.
        val pointer = view.getChildAt(1)

        // The first move anchors the drag; 50 px further right grows each side by 50.
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f)
            .forEachIndexed { index, (action, x) ->
                pointer.dispatchTouchEvent(MotionEvent.obtain(now, now + index * 10, action, x, 10f, 0))
                shadowOf(Looper.getMainLooper()).idle()
            }

        // Starting from 200 by 200, the 50 px drag gives 200 + 2 × 50 = 300 in each dimension.
        assertEquals(300, view.contentView.layoutParams.width)
        assertEquals(300, view.contentView.layoutParams.height)
    }
}
