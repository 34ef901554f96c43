/*
 * Shows the editor's image through a GL operation chain and turns touches into either canvas pan
 * and zoom or layer interaction. onAttached links the view to showState and the layer list, and
 * createRoxOperator builds the chain once the stage and image have a size. Chain changes come back
 * through onChanged and requestRender, and renderGl draws from a snapshot of uiSafeTransformation.
 * onTouchEvent maps each event into image space, and handleTouch picks one path: double tap,
 * tap-to-select, pan/zoom, or forwarding to a layer. The touch flags and drag baselines persist
 * across the events of one gesture and are cleared on pointer up.
 */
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
import ly.img.android.pesdk.backend.operator.rox.OperationChain
import android.view.MotionEvent.ACTION_DOWN
import glview.ViewLayer
import ly.img.android.pesdk.utils.TouchEvent
import ly.img.android.pesdk.utils.classArrayOf

/**
 * Acts as the chain's callback, so any change the chain reports schedules a new frame through
 * onChanged.
 */
open class GlPreviewView : BaseGlView, OperationChain.ChainCallback {
    /**
     * Each state model is looked up through stateHandler on first access and then cached for the
     * life of the view.
     */
    private val editorSaveState: EditorSaveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
    private val layerListSettings: LayerListSettings by lazy { stateHandler.getStateModel(LayerListSettings::class.java) }
    private val transformSettings: TransformSettings by lazy { stateHandler.getStateModel(TransformSettings::class.java) }
    private val canvasSettings: CanvasSettings by lazy { stateHandler.getStateModel(CanvasSettings::class.java) }

    /**
     * Current pan offset in view pixels, measured from the centre of the usable area and kept
     * within the limits computed in handleTouch.
     */
    private var translationX: Float = 0.toFloat()
    private var translationY: Float = 0.toFloat()
    private var pinchStartZoom: Float = 0.toFloat()
    /**
     * Translation and zoom captured on ACTION_DOWN, so later moves in the same gesture are applied
     * relative to the gesture start rather than added up frame by frame.
     */
    private var dragStartX: Float = 0.toFloat()
    private var dragStartY: Float = 0.toFloat()
    var roxOperator: OperationChain? = null
    /**
     * While either active flag is true, events that match neither canvas interaction are swallowed
     * until a pointer-up event resets them.
     */
    private var layerTouchActive = false
    private var canvasTouchActive = false
    /**
     * Set once an event has reached a layer, so that switching to a canvas gesture, a tap or a
     * pointer up dispatches CANCELED_LAYER_EVENT exactly once.
     */
    private var layerTouchCancelable = false
    /**
     * Layer grabbed without being selected, kept for the rest of a gesture so later move events
     * reach the same layer, and cleared on pointer up.
     */
    var currentTempMovableLayer: AbsLayerSettings? = null

    /**
     * User zoom factor applied on top of the fit-to-view scale, kept between 1 and 30.
     */
    private var zoom: Float = 1f

    /**
     * RGBA components in the 0 to 1 range, used as the GL clear color.
     */
    private var backgroundColor = floatArrayOf(0f, 0f, 0f, 1f)
    /**
     * MIN_VALUE marks "not yet measured"; the first onSizeChanged replaces it and later size
     * changes leave it as it is.
     */
    private var aspectRatio = java.lang.Float.MIN_VALUE
    override var allowBackgroundRender = false

    /**
     * View bounds in local pixels, set in onSizeChanged; createRoxOperator refuses to build a
     * chain while its width or height is zero.
     */
    var stage: Rect = Rect()

    /**
     * Written from the UI side in onAttached and by UiSafeTransformUpdater; renderGl copies it
     * into glSafeTransformation at the start of every frame, so a frame draws with one consistent
     * matrix.
     */
    var uiSafeTransformation: PooledMatrix = PooledMatrix.obtain()
    var glSafeTransformation: PooledMatrix = PooledMatrix.obtain()
    /**
     * Scratch arrays reused on every pan/zoom event, so no arrays are allocated during a gesture.
     */
    private val centerPoint: FloatArray = FloatArray(2)
    private val offsetPoint: FloatArray = FloatArray(2)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0)
            : super(context, attrs, defStyle) {
        id = R.id.glGroundView
    }

    /**
     * Returns false and builds nothing until the stage has a positive size and showState.getImageRect() is
     * wider than 1 pixel.
     */
    final override fun createRoxOperator(): Boolean{
        if(stage.width() <= 0 || stage.height() <= 0 || showState.getImageRect().width() <= 1){
            return false
        }

        val roxOperator = OperationChain(stateHandler, false).apply{
            val operations = classArrayOf(RoxOperation::class.java, R.array.imgly_operator_stack)
            // The preview stack is registered with false and the export stack with true, each as a
            // copy of the class array read from resources.
            setOperations(Arrays.copyOf(operations, operations.size), false)
            val exportOperations = classArrayOf(RoxOperation::class.java, R.array.imgly_operator_export_stack)
            setOperations(Arrays.copyOf(exportOperations, exportOperations.size), true)
            // Registers this view as the callback, so updates from the chain reach onChanged and
            // schedule a render.
            callback = this@GlPreviewView
        }

        this.roxOperator = roxOperator
        return true
    }

    final override fun onAttached(stateHandler: StateHandler) {
        super.onAttached(stateHandler)

        // The weak reference lets showState reach the view without keeping a detached view alive;
        // onDetached replaces it with an empty reference.
        showState.viewReference = WeakReference(this)
        // The matrix taken from showState is copied into uiSafeTransformation and then recycled,
        // so only the copy stays in use.
        showState.transformMatrix.also {
            uiSafeTransformation.set(it)
            it.recycle()
        }

        stateHandler.getStateModel(LayerListSettings::class.java).also {
            backgroundColor = it.backgroundColor
        }

        // Iteration over the layer list is wrapped in beginUpdate/endUpdate; the finally block
        // makes sure endUpdate runs even if a layer throws.
        layerListSettings.beginUpdate()
        try {
            for (layerSettings in layerListSettings.layerSettingsList) {
                layerSettings.getLayer().onAttached()
            }
        } finally {
            layerListSettings.endUpdate()
        }
        // Sizes the layers to the current stage and asks for a first frame.
        updateLayers()
        requestRender(false)
    }

    final override fun onDetached(stateHandler: StateHandler) {
        super.onDetached(stateHandler)
        layerListSettings.beginUpdate()
        try {
            for (layerSettings in layerListSettings.layerSettingsList) {
                layerSettings.getLayer().onDetached()
            }
        } finally {
            layerListSettings.endUpdate()
        }

        // Once cleared, renderGl's roxOperator?.render calls do nothing until createRoxOperator
        // runs again.
        roxOperator?.onRelease()
        roxOperator = null
        showState.viewReference = WeakReference(null)
    }

    final override fun renderGl() {
        // Fixed GL state is set at the start of every frame, so the chain always renders with
        // blending, dithering, culling, sample coverage and polygon offset off.
        GLES20.glDisable(GLES20.GL_BLEND)
        GLES20.glDisable(GLES20.GL_DITHER)
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        GLES20.glDisable(GLES20.GL_SAMPLE_COVERAGE)
        GLES20.glDisable(GLES20.GL_POLYGON_OFFSET_FILL)
        GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST)

        GlScissor.clearColor
            .setColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3])

        with(uiSafeTransformation) {
            // Snapshot of the UI transform for this frame; UI-side writes to uiSafeTransformation
            // during rendering do not affect this frame.
            glSafeTransformation.set(this)
        }

        // Once editorSaveState.isInitialized is false, the flag is cleared and stays false until something
        // sets it again.
        if (allowBackgroundRender && !editorSaveState.isInitialized) {
            allowBackgroundRender = false
        }

        // Background frames call render(false) and dispatch no preview events; foreground frames
        // call render(true).
        if (allowBackgroundRender) {
            roxOperator?.render(false)
        } else {
            roxOperator?.render(true)

            // PREVIEW_IS_READY fires only once, guarded by showState.isPreviewReady; PREVIEW_RENDERED fires on
            // every foreground frame.
            if (!showState.isPreviewReady) {
                showState.isPreviewReady = true
                showState.dispatchEvent("EditorShowState.PREVIEW_IS_READY", false)
            }
            showState.dispatchEvent("EditorShowState.PREVIEW_RENDERED", false)
        }
    }

    final override fun requestRender(force: Boolean) {
        // Requests are dropped while the view is detached, unless editorSaveState.isInitialized is set.
        if (attached || editorSaveState.isInitialized) {
            super.requestRender(force)
        }
    }

    /**
     * Does nothing while detached; while attached it resizes to the stage only those layers whose
     * onAttached call returns true.
     */
    fun updateLayers() {
        if (attached) {
            layerListSettings.beginUpdate()
            try {
                for (layerSettings in layerListSettings.layerSettingsList) {
                    val layer = layerSettings.getLayer()
                    if (layer.onAttached()) {
                        layer.onSizeChanged(stage.width(), stage.height())
                    }
                }
            } finally {
                layerListSettings.endUpdate()
            }
        }

    }

    fun handleTouch(touchEvent: TouchEvent) {

        // The tests are checked in this priority: double tap, then tap-to-select, then canvas
        // pan/zoom, and otherwise the event is forwarded to a layer.
        val noInteractionOnCanvas = !canvasSettings.isMoveSpritesWithoutSelection &&
            showState.hasFlag(1) && touchEvent.pointerCount == 1
        val noInteractionOnLayer = currentTempMovableLayer == null && showState.hasFlag(2) && touchEvent.pointerCount == 2
        val isMovePossible = showState.hasFlag(4) && touchEvent.isTapped
        val isLockedDoublTap = showState.hasFlag(8) && TouchEvent.doubleTapPending
        // While a gesture is active and no longer matches either interaction, events are
        // swallowed; an event with isPointerUp true only resets state.
        if ((canvasTouchActive || layerTouchActive) && !noInteractionOnLayer && !noInteractionOnCanvas) {
            if (touchEvent.isPointerUp) {
                if (layerTouchCancelable) {
                    layerTouchCancelable = false
                    showState.dispatchEvent("EditorShowState.CANCELED_LAYER_EVENT", false)
                }
                showState.dispatchEvent("EditorShowState.LAYER_TOUCH_END", false)
                canvasTouchActive = false
                layerTouchActive = canvasTouchActive
            }
            return
        }
        // Records which canvas interaction this event matched; these flags drive the swallow check
        // at the top of the next event.
        layerTouchActive = noInteractionOnCanvas
        canvasTouchActive = noInteractionOnLayer

        val currentTranslationLayer: AbsLayerSettings?

        if (isLockedDoublTap) {
            showState.dispatchEvent("EditorShowState.LAYER_DOUBLE_TAPPED", false)
        } else if (isMovePossible) {
            if (layerTouchCancelable) {
                layerTouchCancelable = false
                showState.dispatchEvent("EditorShowState.CANCELED_LAYER_EVENT", false)
            }

            // Hit test: the last entry in layerSettingsList that is selectable and responds to the
            // tap wins, or null if no entry matches.
            currentTranslationLayer = layerListSettings.run {
                beginUpdate()
                try {
                    layerSettingsList.lastOrNull {
                        it.getLayer().isSelectable && it.getLayer().doRespondOnClick(touchEvent)
                    }
                } finally {
                    endUpdate()
                }
            }

            layerListSettings.selectLayer(currentTranslationLayer)

        } else if (noInteractionOnCanvas || noInteractionOnLayer) {
            if (layerTouchCancelable) {
                layerTouchCancelable = false
                showState.dispatchEvent("EditorShowState.CANCELED_LAYER_EVENT", false)
            }

            // On ACTION_DOWN only the baselines are stored; no transformation is applied until the
            // first move.
            if (touchEvent.motionEvent.actionMasked == ACTION_DOWN) {
                dragStartX = translationX
                dragStartY = translationY
                pinchStartZoom = zoom
            } else {
                val touchHistory = touchEvent.history
                // Offsets and pinch scale come from the parent event's history when there is one,
                // so they are measured over the whole gesture.
                val globalTouchHistory = (touchEvent.parent ?: touchEvent).history

                showState.apply {
                    val ui = PooledRect.obtain()
                    ui.set(viewRect)
                    // A positive maxBottom cuts off the bottom of the usable area; a value of 0 or
                    // less keeps the full view height.
                    if (maxBottom > 0) {
                        ui.bottom = Math.min(viewRect.bottom, maxBottom).toFloat()
                    }
                    // Moves the area to the origin, so its centre is in view-local coordinates,
                    // matching translationX/Y.
                    ui.offsetTo(0f, 0f)
                    val crop = transformSettings.createRect()
                    val touchEventX = globalTouchHistory.xDiff
                    val touchEventY = globalTouchHistory.yDiff

                    // Example: pinchStartZoom 2 with a pinch scale of 1.5 gives 3; a scale of 20
                    // would give 40, which is clamped to 30.
                    zoom = (pinchStartZoom * globalTouchHistory.scale).coerceIn(1f, 30f)
                    // Fit scale of the crop into the area: a 1000x800 area and a 2000x1000 crop
                    // give min(0.5, 0.8) = 0.5; the 0.001 floor keeps it above zero.
                    val staticScale = Math.max(
                        0.001f,
                        Math.min(ui.width() / crop.width(), ui.height() / crop.height())
                    )
                    val totalZoom = staticScale * zoom
                    // Allows panning only as far as the scaled crop overhangs the area: with
                    // totalZoom 1.5, (2000*1.5 - 1000)/2 = 1000 horizontally and (1000*1.5 -
                    // 800)/2 = 350 vertically; at zoom 1 both limits are 0.
                    val maxTranslationX = Math.max((crop.width() * totalZoom - ui.width()) / 2f, 0f)
                    val maxTranslationY =
                        Math.max((crop.height() * totalZoom - ui.height()) / 2f, 0f)

                    // Subtracting the finger offset and then subtracting translation from the area
                    // centre below means a drag to the right moves the target point to the right,
                    // so the image follows the finger.
                    translationX = (dragStartX - touchEventX).coerceIn(-maxTranslationX, maxTranslationX)
                    translationY = (dragStartY - touchEventY).coerceIn(-maxTranslationY, maxTranslationY)

                    centerPoint[0] = crop.centerX()
                    centerPoint[1] = crop.centerY()

                    offsetPoint[0] = ui.centerX() - translationX
                    offsetPoint[1] = ui.centerY() - translationY

                    // Passes the combined scale, the crop centre and the target screen point to
                    // showState, which updates the displayed transform.
                    applyTransformation(totalZoom, centerPoint, offsetPoint)

                    touchHistory.recycle()
                    crop.recycle()
                    ui.recycle()
                }
            }
        } else {
            if (touchEvent.motionEvent.actionMasked == ACTION_DOWN) {
                showState.dispatchEvent("EditorShowState.LAYER_TOUCH_START", false)
            }

            // Pass to layer
            val focusedLayer = layerListSettings.activeUiLayer ?: layerListSettings.activeLayer
            val layer = focusedLayer?.getLayer()
            if (layer != null) {
                layerTouchCancelable = true
                layer.onMotionEvent(touchEvent)
            } else if (canvasSettings.isMoveSpritesWithoutSelection &&
                (touchEvent.motionEvent.actionMasked == ACTION_DOWN || currentTempMovableLayer != null)
            ) {
                // With no focused layer, a layer is hit-tested only on ACTION_DOWN; the rest of
                // the gesture reuses currentTempMovableLayer.
                val movableLayer =
                        currentTempMovableLayer ?: layerListSettings.run {
                            beginUpdate()
                            try {
                                layerSettingsList.lastOrNull {
                                    it.getLayer().isSelectable && it.getLayer().doRespondOnClick(touchEvent)
                                }
                            } finally {
                                endUpdate()
                            }
                        }

                if (movableLayer != null) {
                    currentTempMovableLayer = movableLayer
                    // isTempMoved is true only while this single event is being handled by the
                    // layer.
                    movableLayer.isTempMoved = true
                    layerTouchCancelable = true
                    movableLayer.getLayer().onMotionEvent(touchEvent)
                    movableLayer.isTempMoved = false
                }
            }

            if (touchEvent.isPointerUp) {
                if (currentTempMovableLayer != null) {
                    // A history entry for LayerListSettings is recorded only if this gesture moved
                    // a layer without selecting it.
                    stateHandler.getStateModel(HistoryState::class.java)
                        .recordHistory(0, arrayOf(LayerListSettings::class.java))
                }
                currentTempMovableLayer = null
                showState.dispatchEvent("EditorShowState.LAYER_TOUCH_END", false)
            }
        }

        // The chained assignments set all three flags to false, which ends the gesture on pointer
        // up.
        if (touchEvent.isPointerUp) {
            layerTouchCancelable = false
            canvasTouchActive = layerTouchCancelable
            layerTouchActive = canvasTouchActive
        }


    }

    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The canvas paints the background until both showState.isReady and showState.isPreviewReady are true.
        if (!(showState.isReady && showState.isPreviewReady)) {
            val settings = stateHandler.getStateModel(LayerListSettings::class.java)
            // The float components are scaled to 0 to 255 and reordered from RGBA into argb; for
            // example, an alpha of 0.5 becomes Math.round(127.5) = 128.
            canvas.drawColor(
                Color.argb(
                    Math.round(settings.backgroundColor[3] * 255),
                    Math.round(settings.backgroundColor[0] * 255),
                    Math.round(settings.backgroundColor[1] * 255),
                    Math.round(settings.backgroundColor[2] * 255)
                )
            )
        }

        layerListSettings.beginUpdate()
        try {
            // Layers draw their UI in list order, so later entries paint over earlier ones; only
            // ViewLayer instances with willDrawUi set draw here.
            for (layerSettings in layerListSettings.layerSettingsList) {
                (layerSettings.getLayer() as? ViewLayer)?.also {
                    if (it.willDrawUi) {
                        it.onDrawUI(canvas)
                    }
                }
            }
        } finally {
            layerListSettings.endUpdate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {

        super.onSizeChanged(w, h, oldW, oldH)

        // Example: a first size of 1080x1920 fixes the ratio at 0.5625, and a later 1920x1080 size
        // keeps that value.
        aspectRatio = if (aspectRatio == java.lang.Float.MIN_VALUE) (w.toFloat() / h) else aspectRatio
        stage.set(0, 0, w, h)

        layerListSettings.beginUpdate()
        try {
            for (layerSettings in layerListSettings.layerSettingsList) {
                // Unlike updateLayers, every layer is resized here, whatever its onAttached
                // result.
                layerSettings.getLayer().onSizeChanged(stage.width(), stage.height())
            }
        } finally {
            layerListSettings.endUpdate()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    final override fun onTouchEvent(event: MotionEvent): Boolean {
        // The event takes the screen-to-image matrix, the inverse of uiSafeTransformation, so that
        // its mapped points lie on the image; it keeps a copy, and this one is recycled right after.
        val touchTransform = uiSafeTransformation.inverted()
        val touchEvent = TouchEvent.obtain(event, touchTransform, false)
        touchTransform.recycle()

        try {
            handleTouch(touchEvent)
        } finally {
            touchEvent.recycle()
        }
        // Always returns true, so the view consumes each event and keeps receiving the rest of the
        // gesture.
        return true
    }

    /**
     * Any two instances of the same runtime class compare equal, and hashCode depends only on the
     * class, which keeps it consistent with equals.
     */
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
     * Called by the operation chain; the render request still passes through the attached check in
     * requestRender.
     */
    final override fun onChanged() {
        requestRender(false)
    }
}
