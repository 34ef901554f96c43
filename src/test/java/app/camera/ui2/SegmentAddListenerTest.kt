package app.camera.ui2

import android.view.View
import androidx.core.view.children
import com.fenriro.sdk.cameraui.ui.widget.TimeLineRecorderView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SegmentAddListenerTest {

    private val timeline = TimeLineRecorderView(RuntimeEnvironment.getApplication(), null)

    private fun layOut() {
        timeline.measure(
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY)
        )
        timeline.layout(0, 0, 1000, 20)
    }

    @Test
    fun eachRecordingAddsASegmentAndTheLastOneTakesATooShortTail() {
        layOut()
        timeline.setTimeLineMode(TimeLineRecorderView.TimeLineMode(10_000))

        // Three recordings of 3 s each with a 2.5 s tail limit on a 10 s timeline: the third
        // would leave 1 s, so it takes the 4 s that are left.
        repeat(3) {
            timeline.addOnLayoutChangeListener(SegmentAddListener(timeline, 3000, 2500))
            timeline.requestLayout()
            layOut()
        }

        val segments = timeline.children.filterIsInstance<TimelineSegmentView>().map { it.durationMs }.toList()
        assertEquals(listOf(3000L, 3000L, 4000L), segments)
        // A split stands between each two segments.
        assertEquals(5, timeline.childCount)
    }
}
