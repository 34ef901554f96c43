/*
 * Tests two timeline widgets built straight from the application context under Robolectric. The
 * volume view is inflated from an attribute set, so its label size comes from the timeline height
 * and a factor. The single view is given a position provider, then measured, laid out and drawn,
 * because drawing is what sets the bounds of the applied range.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A track's volume label and the range an effect is applied over, inflated with the timeline's
 * attributes.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineViewsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theVolumeTextTakesItsShareOfTheTimelineHeight() {
        // Only these two attributes are set; the label size asserted below comes from both of
        // them.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.timeline_video_timeline_height, "40px")
            .addAttribute(R.attr.timeline_video_volume_text_size_factor, "0.25")
            .build()
        val volume = VideoVolumeView(context, attrs)
        volume.setVolumeText("80%")

        val text = volume.findViewById<android.widget.TextView>(R.id.videoVolumeTextView)!!
        assertEquals("80%", text.text.toString())
        // The label is 40 px high times 0.25, which gives a text size of 10.
        assertEquals(10f, text.textSize, 0.01f)
    }

    @Test
    fun theAppliedRangeRunsFromItsStartToTheCentreWhenStartingFromTheEnd() {
        // A null attribute set leaves the view with its defaults.
        val single = TimelineSingleView(context, null)
        // The provider reports position 200 of a length of 600, and the drawn range is placed from
        // these values.
        single.actionCallback = object : TimelineSingleView.PositionProvider {
            override fun getCurrentPosition() = 200
            override fun getLength() = 600
        }
        // The view gets its exact 1000x50 size before it is drawn, and the expected bounds depend
        // on that width.
        single.measure(exactly(1000), exactly(50))
        single.layout(0, 0, 1000, 50)
        // A start offset of 100 moves the left edge from 300 to 400. Because startFromEnd is set,
        // the range stops at the centre.
        single.startOffset = 100
        single.startFromEnd = true

        single.draw(Canvas(Bitmap.createBitmap(1000, 50, Bitmap.Config.ARGB_8888)))

        // The centre is at 500; the track starts 200 px before it, the range 100 px into the track.
        assertEquals(Rect(400, 0, 500, 50), single.bounds)
    }

    /**
     * An EXACTLY spec makes measure give the view precisely the requested size.
     */
    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
}
