/*
 * Inflates the timeline editor screen's layout in a Robolectric FragmentActivity and drives its
 * timeline container through a stub ActionCallback. Koin is started from EditorInitializer so that
 * the timeline's view provider can be fetched by name. The test sets a track count, one 10 s range
 * and the thumbs meta, then adds one text effect. It checks the block's position and width through
 * the pixel scale, then drags the block and checks the single onEffectChanged report.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.os.ParcelUuid
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import app.binding.TimelineEffectEditorBinding
import app.editor.ViewportSize
import app.editor2.OverlayRenderer
import app.effects.model.TimelineItem
import app.effects.transition.TransitionData
import app.gesture.DragMode
import app.subtitle.TextOnVideoAppearanceParams
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.misavia.learning.R
import editor.EditorInitializer
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The object editor's timeline as its screen's layout holds it: a text added to the timeline shows
 * as a block at its time, and a drag of the block reports the text at its new time.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineContainerViewTest {

    @After
    fun stop() {
        // startKoin fails while a context is already running, so each test must leave none behind.
        stopKoin()
    }

    /**
     * Collects each effect passed to onEffectChanged; the drag test expects exactly one.
     */
    private val changed = mutableListOf<TimelineItem>()

    /**
     * A stub that answers every question with fixed values and records only onEffectChanged.
     */
    private val callback = object : TimelineContainerView.ActionCallback {
        override fun onEffectSelected(effect: TimelineItem?) {}
        override fun onEffectChanged(effect: TimelineItem) { changed += effect }
        override fun onTrackAction(trackAction: DragMode) {}
        override fun isEffectRemovable(effect: TimelineItem) = false
        override fun replaceEffect(effect: TimelineItem): TimelineItem? = null
        override fun onTrackEvent(trackEvent: ViewportSize) {}
        override fun isTouchLocked() = true
        override fun getPlaybackPosition() = 0L
        override fun getDuration() = 500L
        override fun isScrolling() = true
        override fun onScrollChanged(isPlayerSeek: Boolean, playbackTime: Long) {}
        override fun onScrollStopped() {}
        override fun setScrollEnabled(enabled: Boolean) {}
        override fun onPositionChanged(timeMs: Long) {}
        override fun formatTime(timeMs: Long) = "$timeMs"
        override val aspectRatio = 1f
        override fun isEditable() = true
        override fun onTransitionTapped(transition: TransitionData) {}
        override fun onRangeSelected(range: VideoRecordRange?) {}
        override fun onRangeRemoved(range: VideoRecordRange?) {}
        override fun onRangeTapped(range: VideoRecordRange) {}
    }

    @Test
    fun aTextOnTheTimelineShowsAtItsTimeAndADragMovesIt() {
        val koin = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val root = LayoutInflater.from(activity).inflate(R.layout.fragment_timeline_editor, null)
        activity.setContentView(root)
        val timeline = TimelineEffectEditorBinding.bind(root).videoTimeline
        timeline.actionCallback = callback
        // The provider comes from the Koin graph started above, under the
        // objectEffectTimelineViewProvider qualifier, and is set before any effect track is added.
        timeline.setTimelineViewProvider(koin.get<OverlayRenderer>(named("objectEffectTimelineViewProvider")))
        timeline.setTimelineCount(2)
        // A 10 s clip, a screen showing 10 s of it.
        timeline.updateRangesAndTransitions(listOf(VideoRecordRange(
            durationMs = 10_000, speed = 1f, sourceUri = Uri.parse("file:///a.mp4"),
            drawParams = app.network.VideoDrawParams(app.network.ScaleType.ScaleTypeDefault, RectF()),
            type = app.background.EditorMode.GALLERY, pipApplied = false, containsAudio = true
        )), emptyList())
        layOut()
        timeline.setThumbsMeta(ResultVideoThumbsMeta(10_000_000, 10, emptyList(), 10_000_000))
        // Read once and reused: multiplied by milliseconds it gives pixels (2000 ms for the
        // block's x), and pixels divided by it give milliseconds (100 px for the moved start).
        val pxPerMs = timeline.timeMsPerPixel

        val text = ObjectEffect.TextEffect(
            ParcelUuid(UUID.randomUUID()), 2000, 1500, 0, ObjectEffectCoordinatesParams(0f, 0f, 10f, 10f, 1f, 0f),
            appearanceParams = TextOnVideoAppearanceParams("Hi", null, 1, 80f, intArrayOf(2), 0, 0, 0, false, "sans", false, 0),
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        )
        timeline.setEffectTracks(listOf(text))
        // Idling again lets the added block be measured and placed before its x and width are
        // read.
        layOut()

        val block = timeline.binding.timelineEffectContainerView.children.single()
        // The block starts half the container's width in, then 2000 ms further on; the 1 px
        // tolerance absorbs rounding.
        assertEquals(timeline.halfWidth + 2000 * pxPerMs, block.x.toDouble(), 1.0)
        // The effect's 1500 ms width is carried by the content view inside the pointers view.
        assertEquals(1500 * pxPerMs, (block as TimelinePointersView).contentView.layoutParams.width.toDouble(), 1.0)

        // A long press picks the block up; the finger then moves 100 px to the right and lifts.
        block.performLongClick()
        // Two moves, from 300 to 400 px, make a 100 px drag; touch idles the looper after each
        // event so posted work runs in order.
        touch(block, MotionEvent.ACTION_MOVE, 300f)
        touch(block, MotionEvent.ACTION_MOVE, 400f)
        touch(block, MotionEvent.ACTION_UP, 400f)

        val moved = changed.single() as ObjectEffect.TextEffect
        // The start moves by 100 px turned into ms, within 2 ms of rounding, while the duration
        // and uuid stay the same: the same text is moved, not resized or replaced.
        assertEquals(2000 + 100 / pxPerMs, moved.startOnTimelineMs.toDouble(), 2.0)
        assertEquals(1500L, moved.effectDurationMs)
        assertEquals(text.uuid, moved.uuid)
    }

    private fun layOut() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun touch(view: View, action: Int, x: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, 20f, 0)
        view.dispatchTouchEvent(event)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
