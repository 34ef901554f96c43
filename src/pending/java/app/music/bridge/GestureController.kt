package app.music.bridge

import com.fenriro.sdk.veui.ui.widget.BoardView

/**
 * Builds one detector per gesture, each with its own listener that receives this controller.
 */
class GestureController(
    transformListener: BoardView.b_2,
    val config: ActionConfig
) {
    val listener: GestureListener = transformListener
    val scaleDetector: ScaleDetector = ScaleDetector(PlayerDelegateSeek(this))
    val dragDetector: DragDetector = DragDetector(PlayerDelegateRect(this))
    val scaleRotateDetector: ScaleRotateDetector = ScaleRotateDetector(PlayerDelegateVolume(this))
    val tapDetector: TapDetector = TapDetector(PlayerDelegateStop(this))
    var gestureActive = false
    var pendingReset = false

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
        fun onDragBegin()
        fun onDragEnd()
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
