package com.fenriro.sdk.veui.ui.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.SystemClock
import android.util.Range
import android.view.MotionEvent
import app.editor2.TrimmerParams
import com.fenriro.sdk.core.Rotation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The video trimmer: dragging the right handle shortens the selected range, which the trimmer
 * reports while the finger moves and once more, settled, when it lifts.
 */
@RunWith(RobolectricTestRunner::class)
class TrimmerViewTest {

    /**
     * A trimmer 1080 px wide on a 20 s video, 10 s on the screen, at most [maxSelectionMs] to select
     * and the first [maxSelectionMs] selected; 56 px thumbs are 45 px wide, so 22 fit, a 990 px
     * track from x 45 to 1035. Each reported range goes to [report].
     */
    private fun trimmer(maxSelectionMs: Long, report: (Range<Long>, Long, Boolean) -> Unit): TrimmerView {
        val trimmer = TrimmerView(RuntimeEnvironment.getApplication(), null)
        trimmer.actionCallback = object : TrimmerView.ActionCallback {
            override fun onThumbParamsChanged(params: TrimmerView.ThumbParams) = Unit
            override fun onTrimRangeChanged(range: Range<Long>, currentMs: Long, isCommitted: Boolean) {
                report(range, currentMs, isCommitted)
            }
        }
        trimmer.layout(0, 0, 1080, 100)
        trimmer.setParams(
            TrimmerParams(20_000_000L, 1_000_000L, 45, maxSelectionMs, Range(0L, maxSelectionMs), 10_000_000L, Uri.parse("file:///video.mp4"), 1.0)
        )
        return trimmer
    }

    @Test
    fun draggingTheRightHandleShortensTheRange() {
        val reports = mutableListOf<Triple<Range<Long>, Long, Boolean>>()
        val trimmer = trimmer(10_000L) { range, currentMs, isCommitted -> reports += Triple(range, currentMs, isCommitted) }

        val now = SystemClock.uptimeMillis()
        trimmer.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1040f, 50f, 0))
        trimmer.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 941f, 50f, 0))
        trimmer.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 941f, 50f, 0))

        // 99 px of the 990 px track is 1 s; the progress line follows the handle.
        assertEquals(
            listOf(
                Triple(Range(0L, 10_000L), 10_000L, true),
                Triple(Range(0L, 9_000L), 9_000L, true),
                Triple(Range(0L, 9_000L), 9_000L, false)
            ),
            reports
        )
    }

    @Test
    fun theRightHandleStopsAtTheTrackEndAfterTheLeftOneMovedIn() {
        var last: Range<Long>? = null
        // At most 8 s to select: the first 8 s are selected.
        val trimmer = trimmer(8_000L) { range, _, _ -> last = range }

        val now = SystemClock.uptimeMillis()
        // The left handle moves in by 3 s, then the right one is dragged well past the track end.
        trimmer.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 32f, 50f, 0))
        trimmer.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 329f, 50f, 0))
        trimmer.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 329f, 50f, 0))
        trimmer.onTouchEvent(MotionEvent.obtain(now + 30, now + 30, MotionEvent.ACTION_DOWN, 845f, 50f, 0))
        trimmer.onTouchEvent(MotionEvent.obtain(now + 30, now + 40, MotionEvent.ACTION_MOVE, 1245f, 50f, 0))
        trimmer.onTouchEvent(MotionEvent.obtain(now + 30, now + 50, MotionEvent.ACTION_UP, 1245f, 50f, 0))

        // The selection ends where the 10 s window does.
        assertEquals(Range(3_000L, 10_000L), last)
    }

    @Test
    fun aTouchAfterACancelledHandleDragLeavesTheHandleAlone() {
        var last: Range<Long>? = null
        val trimmer = trimmer(10_000L) { range, _, _ -> last = range }

        val now = SystemClock.uptimeMillis()
        // The right handle is dragged in by 1 s, then a parent takes the gesture over.
        trimmer.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1040f, 50f, 0))
        trimmer.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 941f, 50f, 0))
        trimmer.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_CANCEL, 941f, 50f, 0))
        // A new touch in the middle of the strip drags the strip, which is at its start already.
        trimmer.onTouchEvent(MotionEvent.obtain(now + 30, now + 30, MotionEvent.ACTION_DOWN, 500f, 50f, 0))
        trimmer.onTouchEvent(MotionEvent.obtain(now + 30, now + 40, MotionEvent.ACTION_MOVE, 600f, 50f, 0))

        assertEquals(Range(0L, 9_000L), last)
    }

    // On the device's canvas, whose scale about a point scales through scale(sx, sy).
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aThumbTurnedAQuarterFillsItsPlaceUndistorted() {
        val trimmer = trimmer(10_000L) { _, _, _ -> }
        // A 160x90 frame of a video turned a quarter.
        trimmer.thumbs = listOf(Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888))
        trimmer.thumbsRotation = Rotation.ROTATION_90

        val scales = mutableListOf<Pair<Float, Float>>()
        val sources = mutableListOf<Rect>()
        trimmer.draw(object : Canvas(Bitmap.createBitmap(1080, 100, Bitmap.Config.ARGB_8888)) {
            override fun scale(sx: Float, sy: Float) {
                scales += sx to sy
                super.scale(sx, sy)
            }

            override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: Rect, paint: Paint?) {
                sources += Rect(src)
                super.drawBitmap(bitmap, src, dst, paint)
            }
        })

        // The 45x56 thumb is drawn 56 wide and 45 high, which the quarter turn makes 45x56 again,
        // from the frame's middle 112x90, which has the same shape.
        assertEquals(56f / 45f, scales.first().first, 1e-4f)
        assertEquals(45f / 56f, scales.first().second, 1e-4f)
        assertEquals(Rect(24, 0, 136, 90), sources.first())
    }
}
