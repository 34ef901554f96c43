/*
 * Turns touches on this view into camera gestures: a tap detector reports single and double taps,
 * and a pinch detector converts finger-spread changes into a zoom level from 0 to 1000. Both
 * handlers start with no-op listeners until init hands them adapters built over this view. Taps
 * are detected only while exposureGestureEnabled is true, while pinch zoom always runs.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import kotlin.math.max
import kotlin.math.min

class CameraGesturesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : View(context, attrs, 0) {

    private val scaleHandler = ScaleHandler(context)
    private val tapHandler = GestureHandler(context)
    var cameraGestureCallback: CameraGestureCallback? = null
    var exposureGestureEnabled = true

    init {
        scaleHandler.zoomListener = CameraGesturesIntAdapter(this)
        tapHandler.singleTapListener = CameraGesturesEventAdapter(this)
        tapHandler.doubleTapListener = CameraGesturesSimpleAdapter(this)
    }

    /**
     * Returns true for every non-null event, so the view keeps receiving the rest of each gesture
     * stream that the detectors need.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        return if (event == null) {
            super.onTouchEvent(event)
        } else {
            if (exposureGestureEnabled) tapHandler.onTouch(event)
            scaleHandler.onTouch(event)
            true
        }
    }

    interface CameraGestureCallback {
        /**
         * Called on a double tap.
         */
        fun onDoubleTap2()

        fun onSingleTap(motionEvent: MotionEvent, x: Float, y: Float)

        /**
         * @param zoomLevel zooming level from 0 to 1000
         */
        fun onZoomChanged(zoomLevel: Int)
    }

    class GestureHandler(context: Context) {
        /**
         * No-op defaults let touches arrive before a listener is set, without a null check.
         */
        var singleTapListener: (MotionEvent, Float, Float) -> Unit = NoOpTapHandler
        var doubleTapListener: () -> Unit = NoOpDoubleTapHandler

        private val gestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

                override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                    singleTapListener.invoke(event, event.x, event.y)
                    return true
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    doubleTapListener.invoke()
                    return true
                }
            })

        fun onTouch(motionEvent: MotionEvent) {
            gestureDetector.onTouchEvent(motionEvent)
        }

        object NoOpDoubleTapHandler : () -> Unit {
            override fun invoke() {}
        }

        object NoOpTapHandler : (MotionEvent, Float, Float) -> Unit {
            override fun invoke(e: MotionEvent, x: Float, y: Float) {}
        }
    }

    class ScaleHandler(context: Context) {
        var zoomListener: Function1<Int, Unit> = NoOpZoomHandler

        private val scaleDetector = ScaleGestureDetector(
            context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    // Change in finger distance since the last scale event; positive when the
                    // fingers spread.
                    val span = detector.currentSpan - detector.previousSpan

                    // clamp to the range [to, 1000]
                    fun Float.bound2(to: Float) = min(1000f, max(this, to))

                    // A zero span skips both the update and the listener call.
                    if (span != 0f) {
                        // Half the span change is added, then clamped: at 990 a span of +40 gives
                        // 1010, bound to 1000; at 10 a span of -30 gives -5, bound to 0.
                        zoomLevel = ((zoomLevel + span * 0.5f)).bound2(0f)
                        // Truncated to Int, so 520.7 is reported as 520.
                        zoomListener.invoke(zoomLevel.toInt())
                    }

                    return true
                }
            }
        )

        fun onTouch(motionEvent: MotionEvent) {
            scaleDetector.onTouchEvent(motionEvent)
        }

        object NoOpZoomHandler : Function1<Int, Unit> {
            override fun invoke(p1: Int) {}
        }

        companion object {
            // Shared by all handler instances; the camera screen resets it when a session starts over
            var zoomLevel = 0f
        }
    }
}
