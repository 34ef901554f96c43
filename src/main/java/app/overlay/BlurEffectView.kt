/*
 * Hosts a resizable overlay made of a content frame, drawn with a circle or square selection
 * border, and a pointer icon near its lower-right edge. onMeasure works out where the pointer goes
 * and how big the view is, and dispatchDraw moves the pointer there. Dragging the pointer passes
 * through DragTouchListener into BlurDragCallback, which turns the distance from the first drag
 * point into a factor for applyPinchScale. applyScale then resizes the content from its base size
 * and shifts the view so its centre stays put. A shared check turns the detectors' tracking state
 * into onActionStart and onActionEnd calls on actionCallback.
 */
package app.overlay

import android.annotation.SuppressLint
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.music.bridge.DragDetector
import app.music.bridge.ScaleDetector
import app.music.bridge.TapDetector
import androidx.core.content.ContextCompat
import com.misavia.learning.R
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * contentLayoutParams keeps the content's base size, and applyScale always multiplies from it,
 * because contentView is given new LayoutParams objects after its first resize.
 */
@SuppressLint("ViewConstructor")
class BlurEffectView(
    context: ContextThemeWrapper,
    private val borderType: BorderType,
    val contentLayoutParams: FrameLayout.LayoutParams
) : FrameLayout(context, null, 0) {

    companion object {

        /**
         * Clamp for the combined factor in applyPinchScale, relative to the base size.
         */
        private val SCALE_RANGE = 0.1f..5f
    }

    var actionCallback: ActionCallback? = null
    /**
     * onTouchEvent reads clickEnabled, scaleByPinchEnabled and moveEnabled to decide which
     * detectors see each event.
     */
    private val actionConfig = ActionConfig()

    /**
     * Read once for the pointer drawable and recycled inside setPointerParams, so it must not be
     * read after pointerView is built.
     */
    private val styledAttributes: TypedArray = context.obtainStyledAttributes(null, R.styleable.BlurEffectView)

    /**
     * The view wraps its children, and onMeasure sets its real size.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Each detector gets a listener bound to this view; their tracking flags, together with
     * pointerTouchListener.pressed, drive the start/end check.
     */
    private val pinchDetector = TapDetector(ActionListener(this))

    private val rotateDetector = ScaleDetector(ViewScaleListener(this))
    private val moveDetector = DragDetector(ViewDragListener(this))

    /**
     * pointerView consumes every event through this listener, so icon drags never reach this
     * view's onTouchEvent, only its dispatchTouchEvent check.
     */
    private val pointerTouchListener = DragTouchListener(BlurDragCallback())

    /**
     * Starts with contentLayoutParams itself as its params; applyScale later swaps in new objects.
     */
    val contentView = FrameLayout(context).apply {
        layoutParams = contentLayoutParams
        foreground = when (borderType) {
            BorderType.Circle -> ContextCompat.getDrawable(context, R.drawable.bg_selectable_blur_circle)
            BorderType.Square -> ContextCompat.getDrawable(context, R.drawable.bg_selectable_blur_square)
        }
    }
    private val pointerView = ImageView(context).apply {
        setPointerParams()
        setOnTouchListener(pointerTouchListener)
    }

    /**
     * Takes the icon from styled attribute index 0, falling back to ic_default, then recycles the
     * array, so this can run only once. The CENTER matrix fits the drawable into a blur_icon_size
     * square and keeps its aspect ratio. requireNotNull throws if the drawable can't be loaded.
     */
    private fun ImageView.setPointerParams() {
        val actualResId = styledAttributes.getResourceId(0, R.drawable.ic_default)
        styledAttributes.recycle()
        val drawable = requireNotNull(ContextCompat.getDrawable(context, actualResId))
        val size = context.resources.getDimension(R.dimen.blur_icon_size)
        layoutParams = LayoutParams(size.toInt(), size.toInt())
        val src = RectF(Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight))
        val dst = RectF(0f, 0f, size, size)
        scaleType = ImageView.ScaleType.MATRIX
        imageMatrix = Matrix().apply {
            setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
        }
        setImageDrawable(drawable)
    }

    /**
     * scale
     */
    private val borderAngle = Math.PI / 4
    /**
     * Live measured size, valid only after a measure pass.
     */
    val contentWidth get() = contentView.measuredWidth
    val contentHeight get() = contentView.measuredHeight
    /**
     * Last raw factor passed to applyPinchScale, used for its 0.005 change threshold.
     */
    private var lastScale = 1f
    /**
     * Clamped factor last computed, relative to the base size.
     */
    @JvmField
    var currentScale = 1f
    /**
     * Factor that a new drag multiplies onto. onDragEnd copies currentScale here so the next
     * gesture continues from the current size.
     */
    @JvmField
    var pinchBaseScale = 1f

    /**
     * change state
     */
    @JvmField
    var canStart: Boolean = false
    /**
     * True between onActionStart and onActionEnd, so each fires once per gesture. A start is
     * reported only while canStart, which applyScale sets, is also true.
     */
    private var actionActive: Boolean = false

    /**
     * Layout a Views
     */
    private var pointerX: Float = 0f
    /**
     * Top-left offsets of pointerView, computed in onMeasure and applied in dispatchDraw.
     */
    private var pointerY: Float = 0f

    init {
        // Content is added first so the pointer draws on top of it.
        addView(contentView)
        addView(pointerView)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val contentWidth = contentView.measuredWidth
        val contentHeight = contentView.measuredHeight

        val pointerMeasureWidth = pointerView.measuredWidth
        val pointerMeasureHeight = pointerView.measuredHeight

        val pointerX: Float
        val pointerY: Float

        val measureWidth: Int
        val measureHeight: Int

        when (borderType) {
            is BorderType.Square -> {
                pointerX = contentWidth.toFloat()
                pointerY = contentHeight.toFloat()
                measureWidth = contentWidth + pointerMeasureWidth
                measureHeight = contentHeight + pointerMeasureHeight
            }
            is BorderType.Circle -> {
                val contentCenterX = contentWidth / 2
                val contentCenterY = contentHeight / 2
                val r = max(contentWidth, contentHeight) / 2
                pointerX = (cos(borderAngle) * r).toFloat() + contentCenterX
                pointerY = (sin(borderAngle) * r).toFloat() + contentCenterY

                measureWidth = max(
                    contentWidth,
                    (pointerX + 1).roundToInt() + pointerMeasureWidth
                )
                measureHeight = max(
                    contentHeight,
                    (1 + pointerY).roundToInt() + pointerMeasureHeight
                )
            }
        }

        // Centres the pointer on the computed point and clamps it to 0, so it never sits left of
        // or above the view.
        this.pointerX = (pointerX - pointerMeasureWidth / 2).let {
            if (it < 0f) 0f else it
        }
        this.pointerY = (pointerY - pointerMeasureHeight / 2).let {
            if (it < 0f) 0f else it
        }
        setMeasuredDimension(
            measureWidth,
            measureHeight
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Applied on every draw because each measure may move the pointer.
        pointerView.apply {
            x = pointerX
            y = pointerY
        }
        super.dispatchDraw(canvas)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // GONE hides the pointer and also stops it from receiving touches.
        pointerView.visibility = if (selected) VISIBLE else GONE
    }

    /**
     * Runs the start/end check before children see the event, so pointer drags are covered as
     * well. If anything is tracking or pressed, onActionStart fires once when canStart is set.
     * Otherwise, if an action is active, canStart and actionActive are cleared and onActionEnd
     * fires.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        when {
            pinchDetector.tracking || rotateDetector.tracking || moveDetector.tracking || pointerTouchListener.pressed -> {
                if (!actionActive && canStart) {
                    actionActive = true
                    actionCallback?.onActionStart()
                }
            }
            actionActive -> {
                canStart = false
                actionActive = false
                actionCallback?.onActionEnd()
            }
        }

        return super.dispatchTouchEvent(event)
    }

    /**
     * The check runs after each stage so each detector's new state is seen. While rotateDetector
     * tracks, the early return keeps moveDetector from the event, so the view isn't dragged
     * mid-scale. Returning true keeps the rest of the gesture coming here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (actionConfig.clickEnabled) pinchDetector.onTouchEvent(event)
        if (actionConfig.scaleByPinchEnabled) rotateDetector.onTouchEvent(event)

        when {
            pinchDetector.tracking || rotateDetector.tracking || moveDetector.tracking || pointerTouchListener.pressed -> {
                if (!actionActive && canStart) {
                    actionActive = true
                    actionCallback?.onActionStart()
                }
            }
            actionActive -> {
                canStart = false
                actionActive = false
                actionCallback?.onActionEnd()
            }
        }

        if (rotateDetector.tracking) return true
        if (actionConfig.moveEnabled) moveDetector.onTouchEvent(event)

        when {
            pinchDetector.tracking || rotateDetector.tracking || moveDetector.tracking || pointerTouchListener.pressed -> {
                if (!actionActive && canStart) {
                    actionActive = true
                    actionCallback?.onActionStart()
                }
            }
            actionActive -> {
                canStart = false
                actionActive = false
                actionCallback?.onActionEnd()
            }
        }
        return true
    }

    /**
     * Changes of 0.005 or less since lastScale are ignored, and a NaN also fails the test. The
     * factor times pinchBaseScale is clamped: 1.5 with base 2 gives 3.0, and with base 4 gives 6,
     * clamped to 5. lastScale updates even when applyScale rejects the size.
     */
    fun applyPinchScale(scale: Float) {
        if(!(abs(scale - lastScale) > 0.005)) return
        currentScale = (scale * pinchBaseScale).coerceIn(SCALE_RANGE)
        applyScale(currentScale)
        lastScale = scale
    }

    /**
     * Sizes come from the base params, so the factor is absolute. Sizes smaller than the pointer
     * are rejected with no change. Half the growth is taken off x and y to keep the centre fixed:
     * base 200, factor 1.5, current 200 gives 300, and x moves left by 50.
     */
    private fun applyScale(scale: Float) {
        val widthChange = (contentLayoutParams.width * scale).roundToInt()
        val heightChange = (contentLayoutParams.height * scale).roundToInt()
        if(widthChange < pointerView.measuredWidth || heightChange < pointerView.measuredHeight) {
            return
        }
        val currentWidth = contentView.layoutParams.width
        val currentHeight = contentView.layoutParams.height
        val xDiff = (widthChange - currentWidth) / 2
        val yDiff = (heightChange - currentHeight) / 2
        contentView.layoutParams = FrameLayout.LayoutParams(widthChange, heightChange)
        x -= xDiff
        y -= yDiff
        canStart = true
        actionCallback?.onResized()
    }

    /**
     * Scale setters resize the layout instead of transforming it; each call sets both dimensions.
     */
    override fun setScaleX(scale: Float) {
        applyScale(scale)
    }

    override fun setScaleY(scale: Float) {
        applyScale(scale)
    }

    inner class BlurDragCallback : DragTouchListener.DragCallback {

        /**
         * -1 means no anchor yet; the first onDrag stores the touch position.
         */
        private var anchorX = -1f
        private var anchorY = -1f

        override fun onDragStart() {
        }

        override fun onDrag(rawX: Float, rawY: Float) {
            if (anchorX == -1f) anchorX = rawX
            if (anchorY == -1f) anchorY = rawY

            val deltaX = rawX - anchorX
            val deltaY = rawY - anchorY

            // A move left or up on either axis makes the distance negative and shrinks the
            // content; otherwise it grows.
            val plus = if (deltaX < 0 || deltaY < 0) -1 else 1

            val d = hypot(deltaX, deltaY) * plus
            val currentWidth: Float = contentLayoutParams.width.toFloat()

            // With base width 200, a drag 30 right and 40 down gives d 50, s 300 and factor 1.5;
            // the same drag up-left gives factor 0.5. Distances past the width are ignored, and so
            // is d below −100, where s goes negative.
            if (abs(d) > currentWidth) return
            val s = d * 2 + currentWidth
            if (s < 0) return
            applyPinchScale(s / currentWidth)
        }

        /**
         * DragTouchListener clears pressed before calling this, so the check below ends an active
         * action unless a detector is still tracking.
         */
        override fun onDragEnd() {
            anchorX = -1f
            anchorY = -1f
            pinchBaseScale = currentScale

            when {
                pinchDetector.tracking || rotateDetector.tracking || moveDetector.tracking || pointerTouchListener.pressed -> {
                    if (!actionActive && canStart) {
                        actionActive = true
                        actionCallback?.onActionStart()
                    }
                }
                actionActive -> {
                    canStart = false
                    actionActive = false
                    actionCallback?.onActionEnd()
                }
            }
        }

    }

    data class ActionConfig(
        val scaleByPinchEnabled: Boolean = true,
        val scaleByIconEnabled: Boolean = false,
        val moveEnabled: Boolean = true,
        val clickEnabled: Boolean = true,
    )

    interface ActionCallback {
        fun onActionStart()
        fun onActionEnd()
        fun onActionCancel()
        fun onResized()
    }

    sealed class BorderType {
        object Circle : BorderType()
        object Square : BorderType()
    }
}
