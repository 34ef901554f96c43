package app.glview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.opengl.GLES20
import android.util.AttributeSet
import android.view.MotionEvent
import com.misavia.learning.R
import geometry.PooledMatrix
import geometry.PooledRect
import glcore.BaseGlView
import glstate.GlScissor
import java.lang.ref.WeakReference
import java.util.Arrays
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.backend.model.state.CanvasSettings
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxOperation
import ly.img.android.pesdk.backend.operator.rox.a0_2
import ly.img.android.pesdk.utils.c0_2
import ly.img.android.pesdk.utils.r0_2

/**
 * Any two instances compare equal, and all share one hash, because equality and hashing depend
 * only on the runtime class.
 */
open class GlPreviewView : BaseGlView, a0_2.a_2 {
    private val editorSaveState: EditorSaveState by lazy { stateHandler.j(EditorSaveState::class.java) }
    private val layerListSettings: LayerListSettings by lazy { stateHandler.j(LayerListSettings::class.java) }
    private val transformSettings: TransformSettings by lazy { stateHandler.j(TransformSettings::class.java) }
    private val canvasSettings: CanvasSettings by lazy { stateHandler.j(CanvasSettings::class.java) }

    private var translationX: Float = 0.toFloat()
    private var translationY: Float = 0.toFloat()
    private var pinchStartZoom: Float = 0.toFloat()
    private var dragStartX: Float = 0.toFloat()
    private var dragStartY: Float = 0.toFloat()
    var roxOperator: a0_2? = null
    private var layerTouchActive = false
    private var canvasTouchActive = false
    private var layerTouchCancelable = false
    var currentTempMovableLayer: AbsLayerSettings? = null

    private var zoom: Float = 1f

    private var backgroundColor = floatArrayOf(0f, 0f, 0f, 1f)
    /**
     * Float.MIN_VALUE marks the ratio as unset, since a real ratio from onSizeChanged is never
     * that value.
     */
    private var aspectRatio = java.lang.Float.MIN_VALUE
    override var allowBackgroundRender = false

    var stage: Rect = Rect()

    var uiSafeTransformation: PooledMatrix = PooledMatrix.obtain()
    var glSafeTransformation: PooledMatrix = PooledMatrix.obtain()
    private val centerPoint: FloatArray = FloatArray(2)
    private val offsetPoint: FloatArray = FloatArray(2)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0)
            : super(context, attrs, 0) {
        id = R.id.glGroundView
    }

    /**
     * Returns false and builds nothing until the stage has a positive size and showState.y() is
     * wider than 1 pixel.
     */
    final override fun createRoxOperator(): Boolean{
        if(stage.width() <= 0 || stage.height() <= 0 || showState.y().width() <= 1){
            return false
        }

        val roxOperator = a0_2(stateHandler, false).apply{
            val operations = c0_2.c(RoxOperation::class.java, R.array.imgly_operator_stack)
            // The second argument is false for the preview stack and true for the export stack.
            d(Arrays.copyOf(operations, operations.size), false)
            val exportOperations = c0_2.c(RoxOperation::class.java, R.array.imgly_operator_export_stack)
            d(Arrays.copyOf(exportOperations, exportOperations.size), true)
            h = this@GlPreviewView
        }

        this.roxOperator = roxOperator
        return true
    }

    final override fun onAttached(stateHandler: StateHandler) {
        super.onAttached(stateHandler)

        // A weak reference, so showState does not keep a detached view alive; onDetached clears
        // it.
        showState.y = WeakReference(this)
        showState.G().also {
            uiSafeTransformation.set(it)
            // The matrix from G() is copied into uiSafeTransformation and then returned to its
            // pool.
            it.recycle()
        }

        stateHandler.getSettings(LayerListSettings::class.java).also {
            backgroundColor = it.backgroundColor
        }

        layerListSettings.E()
        // L() sits in finally so it still runs if a layer's onAttached throws.
        try {
            for (layerSettings in layerListSettings.layerSettingsList) {
                layerSettings.layer.onAttached()
            }
        } finally {
            layerListSettings.L()
        }
        // updateLayers calls onAttached again and resizes only the layers for which it returns
        // true.
        updateLayers()
        requestRender(false)
    }

    final override fun onDetached(stateHandler: StateHandler) {
        super.onDetached(stateHandler)
        layerListSettings.E()
        try {
            for (layerSettings in layerListSettings.layerSettingsList) {
                layerSettings.layer.onDetached()
            }
        } finally {
            layerListSettings.L()
        }

        roxOperator?.onRelease()
        // Nulled so the released operator is not reused; createRoxOperator must build a new one.
        roxOperator = null
        showState.y = WeakReference(null)
    }

    final override fun renderGl() {
        // Fixed-function state is reset every frame so earlier draws leave no blending, culling or
        // polygon offset behind.
        GLES20.glDisable(GLES20.GL_BLEND)
        GLES20.glDisable(GLES20.GL_DITHER)
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        GLES20.glDisable(GLES20.GL_SAMPLE_COVERAGE)
        GLES20.glDisable(GLES20.GL_POLYGON_OFFSET_FILL)
        GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST)

        GlScissor.clearColor
            .setColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3])

        with(uiSafeTransformation) {
            // The frame works from its own copy of the UI transform.
            glSafeTransformation.set(this)
        }

        // Once editorSaveState.i is false, the flag is cleared and stays false until something
        // sets it again.
        if (allowBackgroundRender && !editorSaveState.i) {
            allowBackgroundRender = false
        }

        if (allowBackgroundRender) {
            roxOperator?.render(false)
        } else {
            roxOperator?.render(true)

            // PREVIEW_IS_READY fires only once, guarded by showState.o; PREVIEW_RENDERED fires on
            // every foreground frame.
            if (!showState.o) {
                showState.o = true
                showState.e("EditorShowState.PREVIEW_IS_READY", false)
            }
            showState.e("EditorShowState.PREVIEW_RENDERED", false)
        }
    }

    final override fun requestRender(force: Boolean) {
        // Requests are dropped while the view is detached, unless editorSaveState.i is set.
        if (attached || editorSaveState.i) {
            super.requestRender(force)
        }
    }

    fun updateLayers() {
        if (attached) {
            layerListSettings.E()
            try {
                for (layerSettings in layerListSettings.layerSettingsList) {
                    val layer = layerSettings.layer
                    if (layer.onAttached()) {
                        layer.onSizeChanged(stage.width(), stage.height())
                    }
                }
            } finally {
                layerListSettings.L()
            }
        }

    }

    fun handleTouch(touchEvent: r0_2) {

        val noInteractionOnCanvas = !(canvasSettings.u.g(canvasSettings, CanvasSettings.w[0]) as Boolean) &&
            showState.D(1) && touchEvent.a() == 1
        val noInteractionOnLayer = currentTempMovableLayer == null && showState.D(2) && touchEvent.a() == 2
        val isMovePossible = showState.D(4) && touchEvent.f()
        val isLockedDoublTap = showState.D(8) && r0_2.r
        // While a gesture is active and no longer matches either interaction, events are
        // swallowed; an event with o() true only resets state.
        if ((canvasTouchActive || layerTouchActive) && !noInteractionOnLayer && !noInteractionOnCanvas) {
            if (touchEvent.o()) {
                if (layerTouchCancelable) {
                    layerTouchCancelable = false
                    showState.e("EditorShowState.CANCELED_LAYER_EVENT", false)
                }
                showState.e("EditorShowState.LAYER_TOUCH_END", false)
                canvasTouchActive = false
                // Both flags end up false.
                layerTouchActive = canvasTouchActive
            }
            return
        }
        layerTouchActive = noInteractionOnCanvas
        canvasTouchActive = noInteractionOnLayer

        val currentTranslationLayer: AbsLayerSettings?

        if (isLockedDoublTap) {
            showState.e("EditorShowState.LAYER_DOUBLE_TAPPED", false)
        } else if (isMovePossible) {
            if (layerTouchCancelable) {
                layerTouchCancelable = false
                showState.e("EditorShowState.CANCELED_LAYER_EVENT", false)
            }

            currentTranslationLayer = layerListSettings.run {
                E()
                try {
                    // lastOrNull picks the last matching entry in the list.
                    layerSettingsList.lastOrNull {
                        it.layer.isSelectable && it.layer.doRespondOnClick(touchEvent)
                    }
                } finally {
                    L()
                }
            }

            layerListSettings.P(currentTranslationLayer)

        } else if (noInteractionOnCanvas || noInteractionOnLayer) {
            if (layerTouchCancelable) {
                layerTouchCancelable = false
                showState.e("EditorShowState.CANCELED_LAYER_EVENT", false)
            }

            if (touchEvent.g) {
                // The start values are captured on the first event, so later events scale and
                // offset from them, not cumulatively.
                dragStartX = translationX
                dragStartY = translationY
                pinchStartZoom = zoom
            } else {
                val touchHistory = touchEvent.v()
                val globalTouchHistory = touchEvent.i.v()

                showState.apply {
                    val ui = PooledRect.obtain()
                    ui.set(s)
                    // A positive z caps the usable bottom edge at min(s.bottom, z).
                    if (z > 0) {
                        ui.setBottom(Math.min(s.bottom, z).toFloat())
                    }
                    // Moved to the origin so its centre is in local coordinates.
                    ui.offsetTo(0f, 0f)
                    val crop = transformSettings.k0()
                    val touchEventX = globalTouchHistory.h
                    val touchEventY = globalTouchHistory.i

                    // Zoom is clamped to 1..30; a start of 2 with a pinch factor of 20 gives 30.
                    zoom = (pinchStartZoom * globalTouchHistory.j).coerceIn(1f, 30f)
                    // The 0.001 floor keeps the scale positive when ui is empty. For a 1080x1920
                    // ui and a 2000x1000 crop, the scale is min(0.54, 1.92) = 0.54.
                    val staticScale = Math.max(
                        0.001f,
                        Math.min(ui.width() / crop.width(), ui.height() / crop.height())
                    )
                    val totalZoom = staticScale * zoom
                    // With totalZoom 1.08: X limit = (2160 - 1080) / 2 = 540, Y limit = max(-420,
                    // 0) = 0. The crop stays centred on an axis where it does not overfill ui.
                    val maxTranslationX = Math.max((crop.width() * totalZoom - ui.width()) / 2f, 0f)
                    val maxTranslationY =
                        Math.max((crop.height() * totalZoom - ui.height()) / 2f, 0f)

                    translationX = (dragStartX - touchEventX).coerceIn(-maxTranslationX, maxTranslationX)
                    translationY = (dragStartY - touchEventY).coerceIn(-maxTranslationY, maxTranslationY)

                    centerPoint[0] = crop.centerX()
                    centerPoint[1] = crop.centerY()

                    offsetPoint[0] = ui.centerX() - translationX
                    offsetPoint[1] = ui.centerY() - translationY

                    J(totalZoom, centerPoint, offsetPoint)

                    // Pooled objects go back to their pools; touchHistory is obtained but only
                    // recycled here.
                    touchHistory.recycle()
                    crop.recycle()
                    ui.recycle()
                }
            }
        } else {
            if (touchEvent.g) {
                showState.e("EditorShowState.LAYER_TOUCH_START", false)
            }

            // Pass to layer
            val focusedLayer = layerListSettings.w ?: layerListSettings.v
            val layer = focusedLayer?.layer
            if (layer != null) {
                layerTouchCancelable = true
                layer.onMotionEvent(touchEvent)
            } else if ((canvasSettings.u.g(canvasSettings, CanvasSettings.w[0]) as Boolean) &&
                (touchEvent.g || currentTempMovableLayer != null)
            ) {
                // A layer picked on an earlier event keeps receiving the gesture, so the hit test
                // runs only when none is held yet.
                val movableLayer =
                        currentTempMovableLayer ?: layerListSettings.run {
                            E()
                            try {
                                layerSettingsList.lastOrNull {
                                    it.layer.isSelectable && it.layer.doRespondOnClick(touchEvent)
                                }
                            } finally {
                                L()
                            }
                        }

                if (movableLayer != null) {
                    currentTempMovableLayer = movableLayer
                    // x is true only while this layer handles the event.
                    movableLayer.x = true
                    layerTouchCancelable = true
                    movableLayer.layer.onMotionEvent(touchEvent)
                    movableLayer.x = false
                }
            }

            if (touchEvent.o()) {
                // HistoryState.H runs only when a temporary movable layer took part.
                if (currentTempMovableLayer != null) {
                    stateHandler.j(HistoryState::class.java)
                        .H(0, LayerListSettings::class.java)
                }
                currentTempMovableLayer = null
                showState.e("EditorShowState.LAYER_TOUCH_END", false)
            }
        }

        if (touchEvent.o()) {
            // All three flags end up false.
            layerTouchCancelable = false
            canvasTouchActive = layerTouchCancelable
            layerTouchActive = canvasTouchActive
        }


    }

    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The canvas paints the background until both showState.n and showState.o are true.
        if (!(showState.n && showState.o)) {
            val settings = stateHandler.getSettings(LayerListSettings::class.java)
            canvas.drawColor(
                Color.argb(
                    Math.round(settings.backgroundColor[3] * 255),
                    Math.round(settings.backgroundColor[0] * 255),
                    Math.round(settings.backgroundColor[1] * 255),
                    Math.round(settings.backgroundColor[2] * 255)
                )
            )
        }

        layerListSettings.E()
        try {
            for (layerSettings in layerListSettings.layerSettingsList) {
                (layerSettings.v as? UiLayer)?.also {
                    if (it.willDrawUi) {
                        it.onDrawUI(canvas)
                    }
                }
            }
        } finally {
            layerListSettings.L()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {

        super.onSizeChanged(w, h, oldW, oldH)

        // Only the first call sets the ratio, e.g. 1080x1920 gives 0.5625; a zero height gives
        // Infinity or NaN.
        aspectRatio = if (aspectRatio == java.lang.Float.MIN_VALUE) (w.toFloat() / h) else aspectRatio
        stage.set(0, 0, w, h)

        layerListSettings.E()
        try {
            for (layerSettings in layerListSettings.layerSettingsList) {
                layerSettings.layer.onSizeChanged(stage.width(), stage.height())
            }
        } finally {
            layerListSettings.L()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    final override fun onTouchEvent(event: MotionEvent): Boolean {
        // r0_2.p receives a copy, and the copy is recycled right after, so uiSafeTransformation
        // itself is never recycled here.
        val touchTransform = uiSafeTransformation.copy()
        val touchEvent = r0_2.p(event, touchTransform, false)
        touchTransform.recycle()

        try {
            handleTouch(touchEvent)
        } finally {
            // Recycled in finally even if handling throws; the method always returns true and so
            // consumes every event.
            touchEvent.recycle()
        }
        return true
    }

    final override fun equals(other: Any?): Boolean {
        return other != null && javaClass == other.javaClass
    }

    final override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    final override fun invalidate() {
        super.invalidate()
    }

    final override fun postInvalidate() {
        super.postInvalidate()
    }

    /**
     * Uses the same gated requestRender as other callers.
     */
    final override fun a() {
        requestRender(false)
    }
}
