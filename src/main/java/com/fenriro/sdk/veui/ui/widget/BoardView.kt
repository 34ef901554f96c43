/*
 * Keeps a set of child views in step with a set of object effects, and turns touch gestures on
 * those views into callback events in canvas coordinates. setEffects stores the effects and, once
 * the board is laid out and screenViewport is set, does three things: it removes views whose
 * effect is gone, updates or creates an ImageView or BlurEffectView for each effect, and assigns z
 * order by creation time. Each child carries its effect in the tag R.id.tag_object_effect, and
 * every lookup uses that tag to match a view to an effect. Gestures on image views pass through a
 * GestureController into TransformListener, and blur views report through BlurViewListener; both
 * convert view positions back to canvas space with toCoordinatesParams, which inverts placeView.
 * An ActionCallback must be set before any view is sized or placed, because that math reads its
 * canvasSize.
 */
package com.fenriro.sdk.veui.ui.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Size
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible

import app.editor3.BoardDeleteRectProvider
import app.editor3.BoardTouchListener
import app.overlay.BlurEffectView
import databinding.BoardViewBinding
import app.music.bridge.GestureController
import app.background.ImageLoader
import app.core.theme.resolveThemeAttribute
import app.view.AnimatorUtils
import app.gl2.SizeInfo

import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

import com.misavia.learning.R

import kotlin.math.roundToInt

/**
 * Custom view made on top of [FrameLayout] that allows the user to interact with different
 * visual overlays such as stickers, text, blur.
 *
 * The user can interact with overlays using touch gestures.
 * There are several actions such as:
 * - Scaling overlays;
 * - Rotation of overlays;
 * - Dragging using the move gesture;
 * - Deleting of overlays by dragging them over the delete button.
 *
 * To interact with user's actions, there is [ActionCallback].
 *
 * [screenViewport] is the area of the board that is used to lay out and clip all overlays
 * placed on the board.
 *
 * [BoardView] is mutating view. This means you have to pass [ObjectEffect]s to it with [setEffects]
 * to make sure that the board is filled by your specific effects. [BoardView] observes the user's
 * touch gestures and mutates its own views to reflect them.
 * When the user touches, transforms or deletes a particular effect,
 * this class notifies the callback that the effect was changed.
 */
class BoardView : FrameLayout {

    /**
     * Built by hand in the constructor around the inflated delete image, which the drag handling
     * tints, fades and hit-tests against.
     */
    internal val binding: BoardViewBinding
    /**
     * Reused on every layout so onLayout can set the viewport clip without allocating a new Rect.
     */
    private val clipRect = Rect()
    /**
     * Read from styleable index 4 and true by default. When false, a drag never counts as over the
     * delete button, and animateDeleteButton does nothing.
     */
    private val deleteEnabled: Boolean
    /**
     * Copy of the last set passed to setEffects. The screenViewport setter rebuilds views from it,
     * so effects set before a viewport exists still get views later.
     */
    private var effects: Set<ObjectEffect> = emptySet()

    /**
     * Index 0 tints the delete button while the dragged view is away from it, and index 1 while it
     * is over it. onDrag applies the tint with MULTIPLY.
     */
    @ColorInt
    private val deleteTintColors: IntArray

    /**
     * Index 0 is the resting background and index 1 the background during a gesture. The
     * constructor fills it before the lazy animator can read it.
     */
    @ColorInt
    private var backgroundColors = IntArray(0)

    /**
     * Optional. While it is null, sticker views are created and placed but no image is loaded into
     * them.
     */
    private var imageLoader: ImageLoader? = null
    /**
     * Created on first use. Setting currentPlayTime to 0 applies the first color and makes
     * animatedValue hold backgroundColors[0], which animateBackgroundColor reads as its starting
     * point.
     */
    private val backgroundColorAnimatorLazy = lazy(LazyThreadSafetyMode.NONE) {
        ValueAnimator.ofArgb(backgroundColors[0], backgroundColors[1]).apply {
            addUpdateListener { setBackgroundColor(it.animatedValue as Int) }
            currentPlayTime = 0L
        }
    }
    // The button's bounds on screen, as the drag reports its pointer, are captured once, on first
    // access; later moves or resizes of the delete button are not reflected.
    private val deleteRectLazy = lazy(LazyThreadSafetyMode.NONE, BoardDeleteRectProvider(context, this))
    private val backgroundColorAnimator by backgroundColorAnimatorLazy
    private val deleteBtnRect by deleteRectLazy
    /**
     * Throws IllegalStateException when no callback is set. All sizing and placement math goes
     * through it to read canvasSize.
     */
    private val requireActionCallback: ActionCallback get() = onActionCallback ?: error("Callback must not be null")

    var onActionCallback: ActionCallback? = null
    /**
     * Gives the offset and size, in board pixels, of the area where the canvas is shown. Setting
     * it re-sizes and re-places the view of every stored effect. It does not remove views, so
     * stale ones stay until the next setEffects.
     */
    var screenViewport: SizeInfo? = null
        set(value) {
            field = value

            requestLayout() // Clip bounds are updated on layout

            // Effects are matched to views by equality of the tagged effect.
            effects.forEach { effect ->
                val view = children.firstOrNull { it.getEffect() == effect }

                if (view == null) {
                    addView(createEffectView(effect)) // There is no view with passed effect so add it as new view
                    return@forEach
                }

                // Image views get full scale and rotation. Blur views are only moved, and their
                // size goes to the content. Views of any other type are left untouched.
                when (view) {
                    is ImageView -> {
                        view.layoutParams = createLayoutParams(effect)
                        placeView(view, effect.getCoordinatesParams(), applyScale = true, applyRotation = true)
                    }

                    is BlurEffectView -> {
                        // The size is applied to the content of the blur view
                        view.contentView.layoutParams = createLayoutParams(effect)
                        placeView(view, effect.getCoordinatesParams(), applyScale = false, applyRotation = false)
                    }
                }
            }
        }

    /**
     * Holds the image view under an active gesture, and null otherwise. It is set and cleared by
     * TransformListener.
     */
    var draggedView: View? = null

    /**
     * Kept so the next call can cancel a fade that is still running before it starts a new one.
     */
    private var deleteAnimator: AnimatorSet? = null

    /**
     * Style attributes are read by index: 0 is the gesture background, 1 the resting background, 2
     * the over-delete tint, 3 the normal tint, 4 the delete switch, and 5 the delete icon, which
     * defaults to ic_default.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        // Inflate content
        inflate(context, R.layout.view_editor_board, this)

        // Bind views
        val imageView = findViewById<View>(R.id.editorBoardDeleteImage) as ImageView? ?: let {
            @SuppressLint("ResourceType")
            val name = resources.getResourceName(R.id.editorBoardDeleteImage)
            // Fails construction with the resource name when the inflated layout lacks the delete
            // image.
            throw NullPointerException("Missing required view with ID: $name")
        }
        binding = BoardViewBinding(this, imageView)

        layoutDirection = LAYOUT_DIRECTION_LTR

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BoardView)
        val color = typedArray.getColor(0, Color.TRANSPARENT)
        backgroundColors = intArrayOf(typedArray.getColor(1, Color.TRANSPARENT), color)
        val color2 = typedArray.getColor(2, Color.TRANSPARENT)
        deleteTintColors = intArrayOf(typedArray.getColor(3, Color.TRANSPARENT), color2)
        imageView.setImageResource(typedArray.getResourceId(5, R.drawable.ic_default))
        deleteEnabled = typedArray.getBoolean(4, true)
        typedArray.recycle()
    }

    /**
     * Clips the board and everything drawn in it to the viewport rectangle. For example, offset
     * (0, 120) with size 1080x1920 clips to (0, 120, 1080, 2040). Without a viewport the previous
     * clip is kept.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Set clip bounds
        val screenViewport = screenViewport ?: return
        val left = screenViewport.offsetX
        val top = screenViewport.offsetY
        val right = left + screenViewport.width
        val bottom = top + screenViewport.height
        clipRect.set(left, top, right, bottom)
        setClipBounds(clipRect)
    }

    /**
     * While gestures are disabled, every event is intercepted, so effect views get no touches and
     * only onTouchEvent runs.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (gesturesEnabled) {
            super.onInterceptTouchEvent(ev)
        } else {
            true
        }
    }

    /**
     * On ACTION_DOWN, hit-tests each child's hit rectangle, which includes its transforms. If no
     * child contains the point, onEffectTouched(null) is reported as a touch on empty board. The
     * delete image is a child too, so a touch on it is not counted as empty.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        if (event?.actionMasked == MotionEvent.ACTION_DOWN) {
            val pos = Point(event.x.toInt(), event.y.toInt())
            var effectViewPressed: View? = null
            val tmpRect = Rect()
            children.forEach {
                it.getHitRect(tmpRect)
                if (tmpRect.contains(pos.x, pos.y)) {
                    effectViewPressed = it
                    return@forEach
                }
            }

            if (effectViewPressed == null) {
                // Touch outside of any effect
                onActionCallback?.onEffectTouched(null)
            }
        }

        return super.onTouchEvent(event)
    }

    var gesturesEnabled = true

    /**
     * Applies the effects at once only when the board is laid out with no layout pending.
     * Otherwise it waits for the next layout change through a one-shot listener that unregisters
     * itself before applying. Each call made before layout queues its own listener.
     */
    fun setEffects(effects: Set<ObjectEffect>) {
        // Stores the copy before checking the viewport, so the screenViewport setter can still
        // build views from these effects later.
        fun applyEffects(effects: Set<ObjectEffect>) {
            // Save effects
            this.effects = effects.toSet()

            // Return if there is no screen viewport
            if (screenViewport == null) return

            // Make sure that all views are up to date
            removeStaleViews(children, effects)

            // Set or create views
            effects.forEach { effect ->
                when (effect) {
                    is ObjectEffect.TextEffect -> setTextEffect(effect)
                    is ObjectEffect.StickerEffect -> setStickerEffect(effect)
                    is ObjectEffect.InteractionEffect -> setInteractionEffect(effect)
                    is ObjectEffect.BlurEffect -> setBlurEffect(effect)
                }
            }

            // Sort views
            updateOrder(children)
        }

        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            applyEffects(effects)
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    applyEffects(effects)
                }
            })
        }
    }

    /**
     * Affects only stickers created or updated after this call; images already loaded are not
     * reloaded.
     */
    fun setImageLoader(imageLoader: ImageLoader) {
        this.imageLoader = imageLoader
    }

    /**
     * Shows a view only while positionMs is inside its effect's closed range. For example, a start
     * of 1000 and a duration of 500 give 1000..1500 inclusive. The delete image and untagged views
     * are skipped, so the fade logic alone controls the delete image.
     */
    fun setPosition(positionMs: Long) {
        children
            .filter { it.id != binding.editorBoardDeleteImage.id }
            .mapNotNull { child ->
                child.getEffect()?.let { effect -> Pair(child, effect) }
            }.forEach { (view, effect) ->
                // Hide views of effects that are not in the current range
                val range = LongRange(
                    effect.startOnTimelineMs,
                    effect.startOnTimelineMs + effect.effectDurationMs
                )
                view.isVisible = positionMs in range
            }
    }

    /**
     * Matches by stableUuid, not equality, so an edited blur effect keeps its view. Only the tag
     * and selection change here, and the position is left as it was.
     */
    private fun setBlurEffect(
        effect: ObjectEffect.BlurEffect
    ) {
        val view = children.find {
            it.getEffect()?.stableUuid == effect.stableUuid
        }

        if (view is BlurEffectView) {
            // Save new effect
            view.setTag(R.id.tag_object_effect, effect)
            view.isSelected = effect.selected
        } else {
            val child = createBlurView(effect)
            addView(child)
        }
    }

    /**
     * Creates a view only when no ImageView holds an equal effect. An existing match is left
     * unchanged.
     */
    private fun setInteractionEffect(
        effect: ObjectEffect.InteractionEffect
    ) {
        val view = children.find {
            effect == it.getEffect()
        }

        if (view !is ImageView) {
            val child = createInteractionView(effect)
            addView(child)
        }
    }

    /**
     * The existing view is found by equality. An image is reloaded only when the uri or the hi-res
     * flag differs from the stored effect, at the effect's size in canvas units rounded to whole
     * pixels.
     */
    private fun setStickerEffect(
        effect: ObjectEffect.StickerEffect
    ) {
        val view = children.find {
            effect == it.getEffect()
        } as? ImageView

        if (view != null) {
            // Load image if there is a new sticker
            val prevEffect = view.getEffect() as ObjectEffect.StickerEffect
            if (prevEffect.uri != effect.uri || prevEffect.isHiRes != effect.isHiRes) {
                imageLoader?.let {
                    val coordinatesParams = effect.getCoordinatesParams()
                    it.loadInto(
                        view,
                        effect.uri,
                        effect.isHiRes,
                        coordinatesParams.width.roundToInt(),
                        coordinatesParams.height.roundToInt()
                    )
                }
            }

            // Save new effect
            view.setTag(R.id.tag_object_effect, effect)
        } else {
            val child = createStickerView(effect)
            addView(child)
        }
    }

    /**
     * Empty text removes the view and reports deletion with the effect the view held. Otherwise
     * the existing view gets the new bitmap, tag, size and placement, or a new view is created.
     */
    private fun setTextEffect(
        effect: ObjectEffect.TextEffect
    ) {
        val view = children.find {
            effect == it.getEffect()
        } as? ImageView

        if (effect.appearanceParams.text.isEmpty()) {
            if (view != null) {
                removeView(view)

                view.getEffect()?.let {
                    onActionCallback?.onEffectDeleted(it)
                }
            }
        } else if (view != null) {
            // Save new bitmap
            view.setImageBitmap(effect.bitmap)
            // Save new effect
            view.setTag(R.id.tag_object_effect, effect)
            // Update layout
            view.layoutParams = createLayoutParams(effect)
            placeView(view, effect.getCoordinatesParams(), true, true)
        } else {
            addView(createTextView(effect))
        }
    }

    /**
     * Blur views stay while their stableUuid is among the uuids of the new effects. Other views
     * stay only if an equal effect is in the set. Untagged views are removed, except the delete
     * button.
     */
    private fun removeStaleViews(children: Sequence<View>, effects: Set<ObjectEffect>) {
        fun View.safeRemoveFromParent() {
            if (id != binding.editorBoardDeleteImage.id) {
                // Do not remove delete button
                this@BoardView.removeView(this)
            }
        }

        val uuids = effects.map { it.uuid }.toSet()

        // The children are copied to a list first, so removing views does not shift the live child
        // sequence while it is being walked.
        children.toMutableList().forEach { child ->
            val effect = child.getEffect()

            if (child.id != binding.editorBoardDeleteImage.id) {
                if (effect is ObjectEffect.BlurEffect) {
                    if (effect.stableUuid !in uuids) {
                        child.safeRemoveFromParent()
                    }
                } else if (effect == null || effect !in effects) {
                    child.safeRemoveFromParent()
                }
            }
        }
    }

    /**
     * Orders the children by effect creation time, oldest first, then gives only tagged views z =
     * index. For example, effects created at 5, 2 and 9 get z 1, 0 and 2. The delete button sorts
     * first with a null key and is filtered out, so its z is not touched.
     */
    private fun updateOrder(children: Sequence<View>) {
        children
            .toMutableList()
            .sortedWith(ZOrderComparator())
            .asSequence()
            .filter { it.getEffect() != null }
            .forEachIndexed { index, view ->
                view.z = index.toFloat()
            }
    }

    /**
     * Converts an effect's size from canvas units to viewport pixels. For example, canvas width
     * 1080, viewport width 540 and effect width 200 give 100 px. Requires a viewport, or it throws
     * IllegalArgumentException, and a callback.
     */
    fun createLayoutParams(effect: ObjectEffect): LayoutParams {
        val screenViewport = requireNotNull(screenViewport)
        val canvasSize = requireActionCallback.canvasSize
        val width = screenViewport.width
        val height = screenViewport.height

        return LayoutParams(
            (effect.getCoordinatesParams().width / canvasSize.width * width).roundToInt(),
            (effect.getCoordinatesParams().height / canvasSize.height * height).roundToInt()
        )
    }

    /**
     * Maps canvas coordinates to the view's x and y as if the viewport were centered in the board:
     * x = canvasX*viewportW/canvasW + (boardW - viewportW)/2. For example, with canvas 1080,
     * viewport 540, board 720 and canvasX 200, offsetX is -360 and x is 190. It returns without
     * change when there is no viewport.
     */
    fun placeView(
        view: View,
        coordinatesParams: ObjectEffectCoordinatesParams,
        applyScale: Boolean,
        applyRotation: Boolean
    ) {
        val screenViewport = screenViewport ?: return
        val width = screenViewport.width.toFloat()
        val height = screenViewport.height.toFloat()
        val canvasSize = requireActionCallback.canvasSize
        val canvasWidth = canvasSize.width.toFloat()
        val canvasHeight = canvasSize.height.toFloat()
        val offsetX = canvasWidth - this.width * canvasWidth / width
        val offsetY = canvasHeight - this.height * canvasHeight / height

        // Place view
        val coordinateX = (coordinatesParams.x - offsetX / 2f) / canvasWidth * width
        val coordinateY = (coordinatesParams.y - offsetY / 2f) / canvasHeight * height
        view.x = coordinateX
        view.y = coordinateY

        // Scale and rotation are set around the view's pivot, which is its center unless changed,
        // and they do not alter x or y.
        if (applyScale) {
            view.scaleX = coordinatesParams.scale
            view.scaleY = coordinatesParams.scale
        }

        if (applyRotation) {
            view.rotation = coordinatesParams.rotation
        }
    }

    /**
     * Used by the screenViewport setter for effects that have no view yet.
     */
    private fun createEffectView(effect: ObjectEffect): View {
        return when (effect) {
            is ObjectEffect.TextEffect -> {
                createTextView(effect)
            }
            is ObjectEffect.StickerEffect -> {
                createStickerView(effect)
            }
            is ObjectEffect.InteractionEffect -> {
                createInteractionView(effect)
            }
            is ObjectEffect.BlurEffect -> {
                createBlurView(effect)
            }
        }
    }

    private fun createTextView(
        effect: ObjectEffect.TextEffect
    ): ImageView {
        val imageView = ImageView(context).apply {
            id = View.generateViewId()
            setTag(R.id.tag_object_effect, effect)
            layoutParams = createLayoutParams(effect)
            setImageBitmap(effect.bitmap)
        }
        placeView(imageView, effect.getCoordinatesParams(), true, true)
        setupTouchListener(imageView)
        // Created hidden; setPosition makes it visible once the playback position falls inside the
        // effect's range.
        imageView.isGone = true
        return imageView
    }

    private fun createStickerView(
        effect: ObjectEffect.StickerEffect
    ): ImageView {
        val imageView = ImageView(context).apply {
            id = View.generateViewId()
            setTag(R.id.tag_object_effect, effect)
            layoutParams = createLayoutParams(effect)
        }
        // The image is requested at the effect's size in canvas units, not at the on-screen size
        // from createLayoutParams.
        imageLoader?.let {
            val coordinatesParams = effect.getCoordinatesParams()
            it.loadInto(
                imageView,
                effect.uri,
                effect.isHiRes,
                coordinatesParams.width.roundToInt(),
                coordinatesParams.height.roundToInt()
            )
        }
        placeView(imageView, effect.getCoordinatesParams(), true, true)
        setupTouchListener(imageView)
        imageView.isGone = true
        return imageView
    }

    /**
     * Built like a text view, from the effect's bitmap, with the same gesture handling.
     */
    private fun createInteractionView(
        effect: ObjectEffect.InteractionEffect
    ): ImageView {
        val imageView = ImageView(context).apply {
            id = View.generateViewId()
            setTag(R.id.tag_object_effect, effect)
            layoutParams = createLayoutParams(effect)
            setImageBitmap(effect.bitmap)
        }
        placeView(imageView, effect.getCoordinatesParams(), true, true)
        setupTouchListener(imageView)
        imageView.isGone = true
        return imageView
    }

    /**
     * The shape type chooses the border, and the view is themed through the blurEffectViewStyle
     * attribute. It is only positioned, never scaled or rotated, and its events come through
     * BlurViewListener instead of a GestureController.
     */
    fun createBlurView(effect: ObjectEffect.BlurEffect): BlurEffectView {
        val borderType = when (effect.type) {
            is ObjectEffect.BlurEffect.ShapeType.CircleShapeType -> BlurEffectView.BorderType.Circle
            is ObjectEffect.BlurEffect.ShapeType.RectangleShapeType -> BlurEffectView.BorderType.Square
        }
        val contextThemeWrapper = ContextThemeWrapper(context, resolveThemeAttribute(R.attr.blurEffectViewStyle, context))
        val layoutParams = createLayoutParams(effect)
        return BlurEffectView(contextThemeWrapper, borderType, layoutParams).apply {
            id = View.generateViewId()
            setTag(R.id.tag_object_effect, effect)
            // Layout view
            placeView(this, effect.getCoordinatesParams(), applyScale = false, applyRotation = false)

            // Hide view by default
            isGone = true

            actionCallback = BlurViewListener(this)
            isSelected = effect.selected
        }
    }

    /**
     * Each image view gets its own controller and TransformListener, so lock flags and the
     * over-delete state are kept per view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener(view: ImageView) {
        val config = GestureController.ActionConfig()
        val gestureController = GestureController(TransformListener(view), config)
        view.setOnTouchListener(BoardTouchListener(this, gestureController))
    }

    /**
     * Does nothing when deletion is disabled. Otherwise it cancels a running fade and fades the
     * button to fully shown or hidden over 250 ms. Each action handed to playAll acts only in its
     * own direction: one makes the button visible when showing, the other hides it when hiding.
     */
    private fun animateDeleteButton(show: Boolean) = binding.run {
        if (deleteEnabled) {
            deleteAnimator?.let { animator -> animator.cancel() }
            val alpha = if (show) 1.0f else 0.0f

            val showAnimator = AnimatorUtils.fadeTo(editorBoardDeleteImage, alpha)
            val onShowAction: () -> Unit = {
                if (show) {
                    editorBoardDeleteImage.isVisible = true
                }
            }
            val onHideAction: () -> Unit = {
                if (!show) {
                    editorBoardDeleteImage.isVisible = false
                }
            }
            val onCancelAction: () -> Unit = {}
            deleteAnimator = AnimatorUtils.playAll(arrayOf<Animator>(showAnimator), 250L, onShowAction, onHideAction)
        }
    }

    /**
     * Starts from the color currently shown, so reversing mid-animation carries on smoothly. For
     * example, if a gesture ends halfway through, the fade back to backgroundColors[0] begins from
     * the blended color.
     */
    private fun animateBackgroundColor(increase: Boolean) {
        val animator = backgroundColorAnimator
        val from = animator.animatedValue as Int
        val to = backgroundColors[if (increase) 1 else 0]
        with(animator) {
            cancel()
            setIntValues(from, to)
            start()
        }
    }

    /**
     * Inverts placeView: canvasX = x*canvasW/viewportW + offsetX/2. With the same numbers as
     * placeView, x 190 maps back to 380 - 180 = 200. Pixel sizes are scaled to canvas units, and
     * scaleX stands for both axes.
     */
    private fun toCoordinatesParams(sizeInfo: SizeInfo, width: Int, height: Int, x: Float, y: Float, scaleX: Float, rotation: Float): ObjectEffectCoordinatesParams {
        val canvasSize = requireActionCallback.canvasSize

        val canvasWidth = canvasSize.width.toFloat()
        val canvasHeight = canvasSize.height.toFloat()
        val screenWidth = sizeInfo.width.toFloat()
        val screenHeight = sizeInfo.height.toFloat()
        val offsetX = canvasWidth - this.width * canvasWidth / screenWidth
        val offsetY = canvasHeight - this.height * canvasHeight / screenHeight

        return ObjectEffectCoordinatesParams(
            x = x * canvasWidth / screenWidth + (offsetX / 2f),
            y = y * canvasHeight / screenHeight + (offsetY / 2f),
            width = width * canvasWidth / screenWidth,
            height = height * canvasHeight / screenHeight,
            scale = scaleX,
            rotation = rotation
        )
    }

    /**
     * canvasSize sets the unit space for every coordinate passed in or out. Released is sent at
     * the end of a gesture unless the view was dropped on delete, and deleted is also sent when a
     * text effect's text becomes empty.
     */
    interface ActionCallback {
        val canvasSize: Size

        fun onEffectPressed(effect: ObjectEffect)
        fun onEffectTouched(effect: ObjectEffect?)
        fun onEffectMoved(effect: ObjectEffect, coordinates: ObjectEffectCoordinatesParams)
        fun onEffectReleased(effect: ObjectEffect, coordinates: ObjectEffectCoordinatesParams)
        fun onEffectDeleted(effect: ObjectEffect)
    }

    /**
     * Returns null for untagged children such as the delete button, which is how every loop here
     * skips it.
     */
    private fun View.getEffect(): ObjectEffect? {
        return getTag(R.id.tag_object_effect) as? ObjectEffect
    }

    /**
     * lockX is set while a scale runs and lockY while a rotation runs. While either is set, the
     * delete button is hidden and a drag cannot count as over it.
     */
    private inner class TransformListener(
        val target: View
    ) : GestureController.GestureListener {

        var lockX: Boolean = false
        var lockY: Boolean = false

        fun canTransform() = !lockX && !lockY

        /**
         * While over the delete button, reports the scale from before the shrink, so callbacks
         * never see the temporary 0.5.
         */
        private fun View.coordinates(screenViewport: SizeInfo): ObjectEffectCoordinatesParams {
            return toCoordinatesParams(
                width = width,
                height = height,
                x = x,
                y = y,
                scaleX = if (overDelete) preDeleteScale else scaleX,
                sizeInfo = screenViewport,
                rotation = rotation
            )
        }

        /**
         * Adds the rotation delta, in degrees, to the view's current rotation.
         */
        override fun onRotate(dRotation: Float) {
            target.rotation += dRotation
        }

        override fun onDrag(dx: Float, dy: Float, currX: Float, currY: Float) {
            target.run {
                // translate by dx along the rotated x axis and dy along the rotated y axis
                val vector = floatArrayOf(dx, dy)
                // The view matrix also holds scale, so the delta comes out multiplied by the
                // current scale as well as rotated.
                matrix.mapVectors(vector)

                x += vector[0]
                y += vector[1]

                val boardView = this@BoardView
                val isOverDeleteButton = boardView.deleteEnabled
                        && boardView.deleteBtnRect.contains(currX.roundToInt(), currY.roundToInt())
                        && canTransform()
                // Over the delete button the view is drawn at half scale; outside it the scale it
                // had before reaching the button is used.
                val baseScale = if (overDelete) preDeleteScale else scaleX
                // Worked trace: at scale 1.8, entering the button gives 0.5 with preDeleteScale at
                // 1.8. Further moves over it keep 0.5, and leaving restores 1.8.
                preDeleteScale = baseScale
                val focusScale = if (isOverDeleteButton) 0.5f else baseScale
                scaleX = focusScale
                scaleY = focusScale

                overDelete = isOverDeleteButton
                binding.editorBoardDeleteImage.setColorFilter(
                    deleteTintColors[if (isOverDeleteButton) 1 else 0],
                    PorterDuff.Mode.MULTIPLY
                )

                // Move events are sent only when both a viewport and a tagged effect exist.
                val screenViewport = screenViewport ?: return
                onActionCallback?.onEffectMoved(getEffect() ?: return, coordinates(screenViewport))
            }
        }

        /**
         * Multiplies the current scale by the delta and clamps it: text to 0.05..4, everything
         * else to 0.2..10. For example, 3.5 × 1.5 = 5.25 becomes 4 for text.
         */
        override fun onScale(dScale: Float) {
            val effect = target.getEffect()
            val range = when (effect) {
                is ObjectEffect.TextEffect -> 0.05f to 4.0f
                else -> 0.2f to 10.0f
            }
            with (target) {
                val (from, until) = range
                val scale = (scaleX * dScale).coerceIn(from, until)
                target.scaleX = scale
                target.scaleY = scale
            }
        }

        /**
         * Set on every drag, then read in onGestureEnd to choose between deleting and releasing.
         */
        var overDelete = false
        private var preDeleteScale = 1f

        /**
         * The delete button is shown only if no scale or rotation lock is active. overDelete is
         * reset before the view comes to the front, and the delete image is raised after it so the
         * button stays on top of the dragged view.
         */
        override fun onGestureBegin() {
            val boardView = this@BoardView
            boardView.animateBackgroundColor(true)
            boardView.draggedView = target
            target.getEffect()?.let { onActionCallback?.onEffectPressed(it) }
            boardView.animateDeleteButton(canTransform())
            overDelete = false
            target.bringToFront()

            // Always over editor board delete image view
            boardView.binding.editorBoardDeleteImage.bringToFront()
        }

        /**
         * A view dropped on the button is removed first, then reported deleted with the effect
         * still in its tag. Otherwise the final coordinates are reported as released.
         */
        override fun onGestureEnd() {
            val boardView = this@BoardView
            boardView.animateBackgroundColor(false)
            boardView.draggedView = null
            boardView.animateDeleteButton(false)
            if (overDelete) {
                // remove itself if it was dragged over delete button
                removeView(target)
                onActionCallback?.onEffectDeleted(target.getEffect() ?: return)
            } else {
                val screenViewport = screenViewport ?: return
                onActionCallback?.onEffectReleased(target.getEffect() ?: return, target.coordinates(screenViewport))
            }
        }

        /**
         * Taps on untagged views report nothing.
         */
        override fun onTap() {
            onActionCallback?.onEffectTouched(target.getEffect() ?: return)
        }

        /**
         * The delete button is visible only while neither a rotation nor a scale is in progress.
         */
        override fun onRotateEnd() {
            lockY = false
            animateDeleteButton(canTransform())
        }

        override fun onRotateBegin() {
            lockY = true
            animateDeleteButton(canTransform())
        }

        override fun onScaleEnd() {
            lockX = false
            animateDeleteButton(canTransform())
        }

        override fun onScaleBegin() {
            lockX = true
            animateDeleteButton(canTransform())
        }
    }

    /**
     * Blur views report start, cancel, end and resize through this listener. Coordinates come from
     * the blur content's size, not from the outer view.
     */
    private inner class BlurViewListener(val blurView: BlurEffectView) :
        BlurEffectView.ActionCallback {

        override fun onActionStart() {
            animateBackgroundColor(true)
            onActionCallback?.onEffectPressed(blurView.getEffect() ?: return)
        }

        /**
         * A cancelled action is reported as a touch on the effect, not as a release.
         */
        override fun onActionCancel() {
            onActionCallback?.onEffectTouched(blurView.getEffect() ?: return)
        }

        override fun onActionEnd() {
            animateBackgroundColor(false)
            val screenViewport = screenViewport ?: return
            onActionCallback?.onEffectReleased(blurView.getEffect() ?: return, coordinatesFor(screenViewport))
        }

        /**
         * Resizing is reported as a move with the content's new size in canvas units.
         */
        override fun onResized() {
            val screenViewport = screenViewport ?: return
            onActionCallback?.onEffectMoved(blurView.getEffect() ?: return, coordinatesFor(screenViewport))
        }

        private fun coordinatesFor(screenViewport: SizeInfo): ObjectEffectCoordinatesParams {
            return toCoordinatesParams(
                width = blurView.contentWidth,
                height = blurView.contentHeight,
                x = blurView.x,
                y = blurView.y,
                scaleX = blurView.scaleX,
                sizeInfo = screenViewport,
                rotation = blurView.rotation
            )
        }
    }

    /**
     * Sorts by creation time, and compareValues puts views with no effect or no timestamp first.
     */
    inner class ZOrderComparator : Comparator<View> {
        override fun compare(o1: View, o2: View): Int {
            return compareValues(o1.getEffect()?.getCreationTimestampMs(), o2.getEffect()?.getCreationTimestampMs())
        }
    }
}
