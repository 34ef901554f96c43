package ly.img.android.pesdk.backend.model.state

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import app.editor.callbacks.TransformAnimationListener
import geometry.PooledMatrix
import geometry.PooledRect
import app.glview.GlPreviewView
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ThreadUtils
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

/**
 * This state keeps information for the ui and animation transformations done while editing the image.
 */
class EditorShowState : ImglyState() {

    @JvmField
    var isPngSource = false

    @JvmField
    var hasPendingAnimation = false

    @JvmField
    var isInteracting = false

    /** The editor has started; set before IS_READY is raised. */
    @JvmField
    var isReady = false

    /** The editor's activity is in the foreground: set on resume, cleared on pause. */
    @JvmField
    var isResumed = false

    /** The preview has rendered its first frame. */
    @JvmField
    var isPreviewReady = false

    /** The canvas mode that the active layer asks for: the gestures it leaves to the canvas. */
    @JvmField
    var canvasMode = DEFAULT
    /**
     * Copied from defaultFlags at construction, so changing defaultFlags later only affects new
     * instances.
     */
    private val flags: Int
    private var imageRect: Rect
    private val imageBoundsF : PooledRect
    val viewRect: Rect
    private val tempRect: Rect
    var previewMatrix: PooledMatrix? = null
    private var transformAnimator: ValueAnimator? = null
    private val transformSettingsLazy: Lazy<TransformSettings>
    private val loadStateLazy: Lazy<LoadState>
    private var isAnimated = false
    private var isCropping: Boolean
    private var scaleFactor = 1f
    var viewReference = WeakReference<GlPreviewView?>(null)
    private var hasPendingUpdate = false
    var maxBottom = -1

    private val sourcePoint = FloatArray(2)
    private val targetPoint = FloatArray(2)
    private val animatorListener = TransformAnimatorListener()

    inner class TransformAnimatorListener : Animator.AnimatorListener {
        // Android calls onAnimationEnd after a cancel too. This flag keeps a cancelled animation
        // from jumping to its target.
        var cancelled = false
        var targetScale = 0f
        val startPoint = floatArrayOf(0f, 0f)
        val endPoint = floatArrayOf(0f, 0f)

        override fun onAnimationStart(animation: Animator) {
            cancelled = false
        }

        override fun onAnimationEnd(animation: Animator) {
            if (!cancelled) {
                applyTransformation(targetScale, startPoint, endPoint)
            }
        }

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }

        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * True only if every bit of flag is set in the flags and, while a layer is active, in the
     * canvas mode. With the default 0xF and no layer active, hasFlag(0x3) is true and
     * hasFlag(0x10) is false; with the brush active (mode 2), hasFlag(1) is false.
     */
    fun hasFlag(flag: Int): Boolean {
        val layers = getStateModel(LayerListSettings::class.java)
        val mode = if ((layers.activeUiLayer ?: layers.activeLayer) != null) canvasMode else DEFAULT
        return (flags and mode and flag) == flag
    }

    /**
     * Calculates the transformed rect of the real image size
     *
     * @return the transformed rect
     */
    val transformedRect: PooledRect
        get() {
            // The matrix is recycled even if mapping throws. The caller owns the returned rect and
            // must recycle it.
            val matrix = transformMatrix
            return try {
                val settings = getStateModel(TransformSettings::class.java)
                PooledRect.obtain().also { rect -> settings.mapRect(rect, matrix) }
            } finally {
                matrix.recycle()
            }
        }

    /**
     * Returns a new Matrix with all necessary operations for display
     *
     * @return the current display matrix
     */
    val transformMatrix: PooledMatrix
        get() {
            // previewMatrix is assigned before resetFromSettings, because that call ends in
            // applyTransformation, which writes into previewMatrix.
            val matrix = previewMatrix ?: PooledMatrix.create().also {
                it.reset()
                this.previewMatrix = it
                resetFromSettings(transformSettingsLazy.value)
            }

            // The result is the settings matrix followed by the preview matrix. It is a new pooled
            // matrix that the caller must recycle.
            return transformSettingsLazy.value.createMatrix().also { pooledMatrix ->
                pooledMatrix.postConcat(matrix)
            }
        }

    /**
     * Calculates the scale and the position for the preview in [android.graphics.Canvas]
     * coordinates.
     */
    fun resetFromSettings(settings: TransformSettings) {
        val rect = settings.createRect()
        updateTransform(rect, getLayerScale(), false)
        rect.recycle()
    }

    /**
     * Applies a new transformation to the GL Preview.
     *
     * @param scaleFactor the new scale factor
     * @param fromPoint   the point from where to scale in the source coordinates
     * @param toPoint     the new center point in view coordinates
     */
    fun applyTransformation(scaleFactor: Float, fromPoint: FloatArray, toPoint: FloatArray) {
        // Stops a running animation so it cannot overwrite this direct transform.
        transformAnimator?.cancel()
        this.scaleFactor = scaleFactor
        previewMatrix?.applyTransformation(scaleFactor, fromPoint, toPoint)
        dispatchEvent("EditorShowState.TRANSFORMATION", false)
    }

    /**
     * Calculates the scale and the position for the preview in [android.graphics.Canvas]
     * coordinates.
     *
     * @param rect        the rect to adjust to in full image coordinates
     * @param scaleFactor the scale to apply
     * @param animate     if true an animation will performed between the two states
     */
    fun updateTransform(rect: PooledRect, scaleFactor: Float, animate: Boolean) {
        tempRect.set(viewRect)
        // A positive maxBottom limits the usable view height; offsetTo then measures the target
        // centre from the view origin.
        if (maxBottom > 0) {
            tempRect.bottom = min(viewRect.bottom, maxBottom)
        }
        tempRect.offsetTo(0, 0)
        // Fit-inside scale. View 1000x800, rect 2000x1000, scaleFactor 1: min(0.5, 0.8) = 0.5. The
        // floor keeps the scale above zero when the view is empty.
        val minScale = max(
            min(tempRect.width() / (rect.width() * scaleFactor), tempRect.height() / (rect.height() * scaleFactor)),
            0.0001f
        )

        sourcePoint[0] = rect.centerX().toFloat()
        sourcePoint[1] = rect.centerY().toFloat()
        targetPoint[0] = tempRect.centerX().toFloat()
        targetPoint[1] = tempRect.centerY().toFloat()
        if (animate) {
            transformAnimator?.cancel()
            val startMatrix: Matrix = PooledMatrix.obtain().also { it.set(previewMatrix) }
            val endMatrix = PooledMatrix.obtain().also {
                it.applyTransformation(minScale, sourcePoint, targetPoint)
            }

            // An existing animator is reused with new values; only a new one gets its listeners,
            // so they are added just once.
            transformAnimator?.run { setObjectValues(startMatrix, endMatrix) }
              ?: ValueAnimator.ofObject(PooledMatrix.EVALUATOR, startMatrix, endMatrix).also {
                it.addUpdateListener(TransformAnimationListener(this))
                it.addListener(animatorListener)
                transformAnimator = it
            }

            animatorListener.also { listener ->
                listener.cancelled = false
                listener.targetScale = minScale
                // sourcePoint and targetPoint are shared buffers overwritten by the next call, so
                // the end state is copied into the listener.
                sourcePoint.copyInto(listener.startPoint)
                targetPoint.copyInto(listener.endPoint)
            }

            transformAnimator?.also { animator ->
                animator.startDelay = 200
                animator.duration = 500
                animator.start()
            }
        } else {
            applyTransformation(minScale, sourcePoint, targetPoint)
        }
    }

    fun refreshTransform(animate: Boolean) {
        val rect = PooledRect.obtain()
        transformSettingsLazy.value.readRect(rect)
        updateTransform(rect, getLayerScale(), animate)
        rect.recycle()
    }

    /** Writes the crop, mapped through the matrix (such as [transformMatrix]), into the rect. */
    fun fillImageRect(rect: RectF, matrix: Matrix) {
        getStateModel(TransformSettings::class.java).mapRect(rect, matrix)
    }

    fun getImageRect(): Rect {
        // A width of 1 or less is the 1x1 placeholder from init; it is rebuilt from the source
        // size only off the main thread.
        if (imageRect.width() <= 1 && !ThreadUtils.isMainThread()) {
            imageRect = Rect(0, 0, loadStateLazy.value.getSourceSize().width, loadStateLazy.value.getSourceSize().height)
        }
        return imageRect
    }

    fun getLayerScale(): Float {
        val layer = getStateModel(LayerListSettings::class.java).layer
        return (layer?.getScale() ?: 1f)
    }

    private fun storeTransformedRect(rect: PooledRect, matrix: PooledMatrix) {
        getStateModel(TransformSettings::class.java).mapRect(rect, matrix)
    }

    private fun storeTransformRect(rect: PooledRect) {
        getStateModel(TransformSettings::class.java).readRect(rect)
    }

    fun updateImageRect(loadState: LoadState) {
        // Does nothing until the source has a size and the view has been laid out.
        if (loadState.getSourceSize().isEmpty() || viewRect.width() <= 0 || viewRect.height() <= 0) {
            return
        }

        isPngSource = loadState.getImageSource()?.imageFormat == ImageFileFormat.PNG
        imageRect = Rect(0, 0, loadState.getSourceSize().width, loadState.getSourceSize().height)
        imageBoundsF.set(getImageRect())
        dispatchEvent("EditorShowState.IMAGE_RECT", false)

        // The transform is recomputed in a task handed to ThreadUtils.execute, not in this call.
        object : ThreadUtils.ThreadTask() {
            override fun run() {
                val rect = PooledRect.obtain()
                storeTransformRect(rect)
                updateTransform(rect, getLayerScale(), false)
                rect.recycle()
            }
        }.also { ThreadUtils.execute(it) }
    }

    init {
        isCropping = false
        isAnimated = false
        flags = defaultFlags
        imageRect = Rect(0, 0, 1, 1)
        imageBoundsF = PooledRect.obtain(1f, 1f)
        viewRect = Rect()
        tempRect = Rect()
        transformSettingsLazy = lazy { getStateModel(TransformSettings::class.java) }
        loadStateLazy = lazy { getStateModel(LoadState::class.java) }
    }

    companion object {
        /** The canvas mode that leaves the canvas every gesture. */
        const val DEFAULT = 0xF

        @JvmField
        var defaultFlags = 0xF
    }
}
