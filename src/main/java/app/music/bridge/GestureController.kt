/*
 * Holds the gesture callbacks, a set of per-action switches, two mutable flags and four detectors,
 * each built with a delegate that receives this controller.
 */
package app.music.bridge


class GestureController(
    transformListener: GestureListener,
    val config: ActionConfig
) {
    @JvmField
    val listener: GestureListener = transformListener
    /**
     * Properties initialise in declaration order, so when each delegate is handed this, listener
     * and config are already set but the detectors declared after it are still null.
     */
    val scaleDetector: ScaleDetector = ScaleDetector(PlayerDelegateSeek(this))
    val dragDetector: DragDetector = DragDetector(PlayerDelegateRect(this))
    val scaleRotateDetector: ScaleRotateDetector = ScaleRotateDetector(PlayerDelegateVolume(this))
    val tapDetector: TapDetector = TapDetector(PlayerDelegateStop(this))
    @JvmField
    var gestureActive = false
    var pendingReset = false

    data class ActionConfig(
        val scaleEnabled: Boolean = true,
        val moveEnabled: Boolean = true,
        val rotationEnabled: Boolean = true,
        val clickEnabled: Boolean = true
    )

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
