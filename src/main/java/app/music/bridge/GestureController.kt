package app.music.bridge

import android.view.MotionEvent

/**
 * Builds one detector per gesture, each with its own listener that receives this controller.
 */
class GestureController(
    transformListener: GestureListener,
    val config: ActionConfig
) {
    @JvmField
    val listener: GestureListener = transformListener
    val scaleDetector: ScaleDetector = ScaleDetector(PlayerDelegateSeek(this))
    val dragDetector: DragDetector = DragDetector(PlayerDelegateRect(this))
    val scaleRotateDetector: ScaleRotateDetector = ScaleRotateDetector(PlayerDelegateVolume(this))
    val tapDetector: TapDetector = TapDetector(PlayerDelegateStop(this))
    @JvmField
    var gestureActive = false
    var pendingReset = false

    /**
     * Hands the event to the detectors that the config switches on. A press begins the gesture;
     * the last finger's lift or a cancel ends it.
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            gestureActive = false
            listener.onGestureBegin()
        }
        if (config.clickEnabled) tapDetector.onTouchEvent(event)
        if (config.scaleEnabled) scaleDetector.onTouchEvent(event)
        if (config.rotationEnabled) scaleRotateDetector.onTouchEvent(event)
        if (config.moveEnabled) dragDetector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            listener.onGestureEnd()
        }
        return true
    }

    /**
     * Per-gesture switches, all on by default.
     */
    data class ActionConfig(
        val scaleEnabled: Boolean = true,
        val moveEnabled: Boolean = true,
        val rotationEnabled: Boolean = true,
        val clickEnabled: Boolean = true
    )

    /**
     * onDrag takes the same arguments as DragDetector.DragListener.onDrag.
     */
    interface GestureListener {
        fun onGestureBegin()
        fun onGestureEnd()
        fun onScaleBegin()
        fun onScale(factor: Float)
        fun onScaleEnd()
        fun onRotateBegin()
        fun onRotate(angle: Float)
        fun onRotateEnd()
        fun onTap()
        fun onDrag(dx: Float, dy: Float, rawX: Float, rawY: Float)
    }
}
