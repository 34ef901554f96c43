/*
 * Puts PreviewAdapter rows into a real RecyclerView with a LinearLayoutManager and reads their
 * laid-out bottom margins. The first test shows, appends to and shortens a caption list and
 * expects a positive bottom margin on the final row alone. The second test, under native graphics,
 * wraps a long caption at 300 px and expects the row's height plus its margin to equal the 5000
 * given to the constructor. Both tests poll until the adapter's currentList equals the submitted
 * list before measuring.
 */
package app.captions

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.effects.ui.CheckableData
import captions.CaptionsData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class PreviewAdapterTest {

    @Test
    fun onlyTheLastRowKeepsTheBottomMarginWhenRowsAreAppendedOrTheLastRemoved() {
        val adapter = PreviewAdapter(5000)
        val list = RecyclerView(RuntimeEnvironment.getApplication())
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        // Three unchecked captions. Row i runs from i·1000 ms to i·1000 + 900 ms, for example row
        // 2 from 2000 to 2900.
        val rows = (0 until 3).map { CheckableData(CaptionsData(UUID.randomUUID(), it * 1000L, it * 1000L + 900, "caption $it"), false) }
        // Submits, waits for the diff, lays out at 1080×1920, and returns the bottom margin of
        // each attached child in child order.
        fun show(items: List<CheckableData<CaptionsData>>): List<Int> {
            adapter.submitList(items)
            // The diff runs on a background thread and lands through the main looper.
            while (adapter.currentList != items) { Thread.sleep(5); shadowOf(Looper.getMainLooper()).idle() }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return (0 until list.childCount).map { (list.getChildAt(it).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin }
        }

        // With two rows, the first is not last and gets no margin.
        assertEquals(0, show(rows.take(2))[0])
        val appended = show(rows)
        assertEquals(listOf(0, 0), appended.take(2))
        // After appending, the row that used to be last has lost its margin and the new last row
        // has one, so existing rows must be rebound.
        assertEquals(true, appended[2] > 0)
        // Removing the last row gives the margin back to the row that is now last.
        val shortened = show(rows.take(2))
        assertEquals(0, shortened[0])
        assertEquals(true, shortened[1] > 0)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy text layout keeps any text on one line
    fun aLastCaptionThatWrapsIsMeasuredAtTheRowsWidthSoItScrollsJustToTheTop() {
        val adapter = PreviewAdapter(5000)
        val list = RecyclerView(RuntimeEnvironment.getApplication())
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        val rows = listOf(CheckableData(CaptionsData(UUID.randomUUID(), 0L, 900L, "one two three four five six seven eight nine ten " +
            "eleven twelve thirteen fourteen fifteen sixteen seventeen eighteen nineteen twenty"), false))
        adapter.submitList(rows)
        while (adapter.currentList != rows) { Thread.sleep(5); shadowOf(Looper.getMainLooper()).idle() }
        // A 300 px width makes the twenty-word caption wrap onto several lines.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 300, 1920)

        // The row is the caption's lines and its padding; with its bottom margin it fills the container.
        val row = list.getChildAt(0)
        // 5000 is the value passed to PreviewAdapter.
        assertEquals(5000, row.height + (row.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
    }
}
