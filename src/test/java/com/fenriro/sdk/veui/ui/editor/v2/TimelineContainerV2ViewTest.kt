/*
 * The view is built from an attribute set and given the callback. It is then fed two clips with
 * one transition, and after that thumbnail metadata, with the looper idled after each step. Every
 * callback that records something appends a line to events, and each assertion passes
 * events.toString() as its message, so a failure shows everything the view reported. The drag is
 * driven by synthetic touch events sent straight to the inner container.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import app.background.EditorMode
import app.editor.ViewportSize
import app.effects.model.TimelineItem
import app.effects.transition.EmptyTransitionProvider
import app.effects.transition.TransitionData
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import app.gesture.DragMode
import app.network.ScaleType
import app.network.VideoDrawParams
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The V2 editor's timeline, as the editor sets it up: it shows two clips with the transition
 * between them, and reports their length, a tap on the transition, the add-video button and a
 * scroll of the timeline as a seek.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineContainerV2ViewTest {

    /**
     * Shared with callback; cleared before the drag so that only the drag's own reports remain.
     */
    private val events = mutableListOf<String>()

    private val callback = object : TimelineContainerV2View.ActionCallback {
        // Fixed answers: 60 s at most, a square aspect, the playhead at 0, and times formatted as
        // bare milliseconds.
        override fun maxTotalDurationMs() = 60_000L
        override fun onThumbsParamsChanged(params: ViewportSize) { events += "thumbs ${params.width}x${params.height}" }
        override fun onVideoUpdated(range: VideoRecordRange) { events += "updated" }
        override fun onVideoSelected(range: VideoRecordRange) { events += "selected" }
        override fun formatTime(ms: Long) = "$ms"
        override fun getAspectRatio() = 1f
        override fun onEffectChanged(effect: TimelineItem) {}
        override fun onEffectSelected(effect: TimelineItem?) {}
        override fun onAddVideoClick() { events += "add video" }
        override fun onTransitionClick(transitionData: TransitionData) { events += "transition ${transitionData.rightVideoRecordId}" }
        override fun currentPositionMs() = 0L
        override fun selectedMusicSourceDurationMs() = 0L
        override fun onSeek(ms: Long) { events += "seek" }
        override fun onOutsideClick() {}
        override fun onTimelineActionStarted(action: DragMode) {}
        // Both clips add up to 3000 + 2000 = 5000 ms, which gives the expected "duration 5000".
        override fun onTimelineDurationChanged(ms: Long) { events += "duration $ms" }
        override fun onVideoMoved(range: VideoRecordRange) {}
        override fun onEffectDragStarted(effect: TimelineItem) {}
        override fun onEffectDragFinished(effect: TimelineItem) {}
        override fun onScrollStarted() { events += "scroll started" }
        override fun onScrollFinished() { events += "scroll finished" }
        override fun onTrimStarted() {}
        override fun onTrimFinished() {}
        override fun onTimelineActionFinished() {}
    }

    @Test
    fun theTimelineShowsTheClipsAndReportsTheTransitionTheAddButtonAndAScroll() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.timeline_supports_add_new_video, "true")
            .build()
        val timeline = TimelineContainerV2View(activity, attrs)
        activity.setContentView(timeline)
        timeline.setActionCallback(callback)
        val first = clip(3000)
        val second = clip(2000)
        @Suppress("UNCHECKED_CAST")
        val noTransition = EmptyTransitionProvider() as TransitionEffectProvider<EffectDrawable>
        val transition = TransitionData(first.mediaId, second.mediaId, true, noTransition)
        timeline.updateRangesAndTransitions(listOf(first, second), listOf(transition))
        idle()
        // The duration and thumbs reports are checked only after both the ranges and this metadata
        // have been set.
        timeline.setThumbsMeta(ResultVideoThumbsMeta(5_000_000, 10, emptyList(), 5_000_000))
        idle()

        assertTrue(events.toString(), "duration 5000" in events)
        assertTrue(events.toString(), events.any { it.startsWith("thumbs ") })

        // Two clips leave one gap, so there is a single transition view. Its pair is destructured
        // and the second element is the tappable icon.
        val (_, icon) = timeline.binding.videoContainer.transitionViews.single()
        icon.performClick()
        timeline.binding.timelineContainer.binding.timelineAddVideo.performClick()
        assertTrue(events.toString(), "transition ${second.mediaId}" in events)
        assertTrue(events.toString(), "add video" in events)

        // A finger drags the timeline 50 px and lifts.
        events.clear()
        val container = timeline.binding.timelineContainer
        // The finger moves from x 200 to 150, 50 px to the left, at a fixed y of 20.
        touch(container, MotionEvent.ACTION_DOWN, 200f)
        touch(container, MotionEvent.ACTION_MOVE, 150f)
        touch(container, MotionEvent.ACTION_UP, 150f)
        // The drag's reports are bracketed by scroll started and scroll finished, with a seek
        // somewhere between them.
        assertEquals("scroll started", events.first())
        assertEquals("scroll finished", events.last())
        assertTrue(events.toString(), "seek" in events)
    }

    /**
     * Being a member, this shadows the package's top-level clip. Each file name comes from the
     * duration, so both clips differ, and the draw params carry an empty rect.
     */
    private fun clip(durationMs: Long) = VideoRecordRange(
        durationMs = durationMs, speed = 1f, sourceUri = Uri.parse("file:///$durationMs.mp4"),
        drawParams = VideoDrawParams(ScaleType.ScaleTypeDefault, RectF()),
        type = EditorMode.GALLERY, pipApplied = false, containsAudio = true
    )

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The down and event times share one timestamp and the meta state is 0. The event goes
     * straight to onTouchEvent, skipping dispatch through the parent, and the looper is idled so
     * that posted reports arrive before the next event.
     */
    private fun touch(view: android.view.View, action: Int, x: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, 20f, 0)
        view.onTouchEvent(event)
        idle()
    }
}
