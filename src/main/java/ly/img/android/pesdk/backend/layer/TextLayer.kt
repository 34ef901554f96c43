/*
 * Draws a text as a textured sprite in GL: the text is laid out once at a fixed size, painted with
 * its padding and background into a canvas-backed texture sized to the pixel area the sprite
 * covers, and that texture is drawn by a sticker program at the sprite's place, scale, flip and
 * rotation. The texture is drawn anew when setup, a rebound or a config event marks it stale, or
 * when the covered area drifts far enough from the size it was last drawn for. While the text is
 * edited, an outline, snap guides and a handle box are drawn, and touch gestures become snapped
 * position, scale and rotation values that are written back to the settings. glSetup has to run
 * before onDrawLayer, since the GL fields are lateinit.
 */
package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.opengl.GLES20
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import app.sprite.handles.BoundingBoxSprite
import app.sprite.handles.CornerHandleSprite
import app.state.events.LayerStateListener
import canvas.GlRectMesh
import core.AppContext
import geometry.PooledMatrix
import geometry.PooledRect
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sqrt
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.TouchEvent
import ly.img.android.pesdk.utils.TransformedVector
import pool.PoolScope
import programs.StickerProgram
import render.RenderRequest
import snapping.StickerOutlineRenderer
import textures.GlRenderTarget

@SuppressLint("ViewConstructor")
/**
 * Layer that draws a text layer: the text is laid out in its style (colour, alignment, the box
 * behind it) into a texture of the size it takes on the image, and the texture is drawn at the
 * sprite's place, size and rotation, as the text design layer draws its design (the sprite's
 * geometry is theirs, [TexturedSpriteLayer]). The user moves, turns and scales it as a sticker.
 */
class TextLayer(stateHandler: StateHandler, val textSettings: TextLayerSettings) :
    TexturedSpriteLayer(stateHandler, textSettings), LayerStateListener {

    init {
        willDrawUi = true
    }

    /**
     * Its screen area caps the pixel area that the texture is drawn for.
     */
    val displayMetrics = AppContext.context.resources.displayMetrics
    /** The area in pixels that the texture was last drawn for; below 0 to draw it anew. */
    var lastDrawSize = -1L

    /**
     * Written by renderTexture, glSetup, onRebound and the state events, and read by onDrawLayer
     * without the lock.
     */
    @Volatile
    var textureReady = false

    /**
     * The fields from here to rotating keep one gesture's start values from its first event to its
     * later move events.
     */
    val touchStartVector = TransformedVector()
    val touchDeltaVector = TransformedVector()
    var startSpriteX = 0f
    var startSpriteY = 0f
    var rotating = false
    val touchHandler = BoundingBoxSprite()
    val stickerRenderer = StickerOutlineRenderer(
        ObviLixStickerLayer.outlineWidth, ObviLixStickerLayer.topPadding, ObviLixStickerLayer.minSpacing,
        ObviLixStickerLayer.bottomPadding, ObviLixStickerLayer.sidePadding, ObviLixStickerLayer.drawBorder,
        ObviLixStickerLayer.fillGuides, ObviLixStickerLayer.cardinalRotationCache, stateHandler
    )
    /**
     * Gives the image's horizontal flip and the transformed image rect that onDrawLayer draws
     * against.
     */
    val transformSettings: TransformSettings = textSettings.getStateModel(TransformSettings::class.java)

    lateinit var glProgramSticker: StickerProgram
    lateinit var glLayerRect: GlRectMesh
    lateinit var glTexture: GlRenderTarget

    /** The text laid out at [BASE_TEXT_SIZE] in the layer's style. */
    fun createLayout(): StaticLayout {
        val style = textSettings.style
        val text = textSettings.text
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = BASE_TEXT_SIZE
            color = style.foregroundColor
        }
        // The width of the widest line, rounded up so that line fits without another break; an
        // empty text measures 0 and so gets width 1.
        val width = max(1, ceil(text.split('\n').maxOf { paint.measureText(it) }).toInt())
        val alignment = when (style.align) {
            Paint.Align.LEFT -> Layout.Alignment.ALIGN_NORMAL
            Paint.Align.CENTER -> Layout.Alignment.ALIGN_CENTER
            Paint.Align.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
        }
        return StaticLayout.Builder.obtain(text, 0, text.length, paint, width).setAlignment(alignment).build()
    }

    /**
     * Draws the text into the texture for an area of [drawSize] pixels (at least 128×128, at most
     * the screen's, each side at most 2048), at the aspect of its layout and the padding around
     * it; the box behind the text fills the texture.
     */
    @Synchronized
    fun renderTexture(drawSize: Long) {
        // Marked ready before the style is read: a change from here on marks it anew.
        textureReady = true
        val layout = createLayout()
        val padding = BASE_TEXT_SIZE * PADDING
        val contentWidth = layout.width + 2 * padding
        val contentHeight = layout.height + 2 * padding
        val aspect = contentWidth / contentHeight
        // The requested area is clamped between 16384 and the screen's area; for example, a
        // request of 3,000,000 on a 1080×2400 screen becomes 2,592,000.
        val area = drawSize.coerceAtMost(displayMetrics.widthPixels.toLong() * displayMetrics.heightPixels)
            .coerceAtLeast(16384)
        // Picks width×height ≈ area at width/height = aspect; for content of 450×150 (aspect 3)
        // and an area of 30000, this gives width 300 and height 100.
        var width = max(1, sqrt(area * aspect.toDouble()).roundToInt())
        var height = max(1, (width / aspect).roundToInt())
        // When a side is over MAX_SIDE it is set to MAX_SIDE and the other side is derived from
        // the aspect again, so the aspect stays while the area shrinks.
        if (width > MAX_SIDE) {
            width = MAX_SIDE
            height = max(1, (width / aspect).roundToInt())
        }
        if (height > MAX_SIDE) {
            height = MAX_SIDE
            width = max(1, (height * aspect).roundToInt())
        }
        glTexture.setSize(width, height)
        // Without a canvas the frame is flagged incomplete and the texture stays not ready, so the
        // next draw tries again; the texture size and lastDrawSize stay as they were.
        val canvas = glTexture.lockCanvas() ?: return flagAsIncomplete().also { textureReady = false }
        try {
            // The texture is reused, so it is cleared first; a background colour of 0 is fully
            // transparent, and in that case no fill is drawn.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            val background = textSettings.style.backgroundColor
            if (background != 0) {
                canvas.drawColor(background)
            }
            // Maps content units (the layout plus padding on each side) onto texture pixels; both
            // factors come out nearly equal, since width and height come from the same aspect.
            canvas.scale(width / contentWidth, height / contentHeight)
            canvas.translate(padding, padding)
            layout.draw(canvas)
        } finally {
            glTexture.unlockCanvas()
        }
        // The texture size feeds obtainSpriteDestinationRect, so it is only set once the drawing
        // is done.
        textureWidth = width
        textureHeight = height
        textSettings.aspectRatio = aspect.toDouble()
        // The requested size, not the clamped area, is kept, so that onDrawLayer's threshold
        // compares requested sizes with each other.
        lastDrawSize = drawSize
    }

    /**
     * Creates the GL objects at 1×1 with linear filtering, because the texture is drawn scaled;
     * the stale flags are reset so the first draw paints the text.
     */
    override fun glSetup(): Boolean {
        glLayerRect = GlRectMesh()
        glTexture = GlRenderTarget(1, 1).apply {
            setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE)
        }
        glProgramSticker = StickerProgram().apply { setBlendEnabled(true) }
        lastDrawSize = -1L
        textureReady = false
        return true
    }

    override fun onActivated() {
        super.onActivated()
        render()
    }

    override fun onDeactivated() {
        super.onDeactivated()
        render()
    }

    /**
     * The listener is added here and removed on detach, so state events only reach the layer while
     * it is attached to the UI.
     */
    override fun onAttachedToUI(stateHandler: StateHandler) {
        super.onAttachedToUI(stateHandler)
        textSettings.addStateListener(this)
    }

    override fun onDetachedFromUI(stateHandler: StateHandler) {
        super.onDetachedFromUI(stateHandler)
        textSettings.removeStateListener(this)
    }

    override fun isRelativeToCrop(): Boolean = false

    override fun onDrawLayer(requested: RenderRequest) {
        // When the image has no area yet, no sprite size can be derived, so nothing is drawn and
        // the frame is flagged incomplete.
        if (imageRect.width() <= 0 || imageRect.height() <= 0) {
            flagAsIncomplete()
            return
        }
        // The session collects the pooled objects of this draw and recycles them all at the end.
        val poolSession = PoolScope.obtain()
        val transformation = PooledMatrix.obtain().also { it.set(requested.getTransformation()) }
        poolSession.add { transformation.recycle() }

        // The texture is drawn anew for the size the text takes in this frame, where that size
        // moved by more than a frame of pixels around it, or where the text or style changed.
        if (textureWidth == 0) {
            // A first texture at the minimum area gives the sprite a texture size; before that,
            // the destination rect would be fitted to a 0×0 texture.
            renderTexture(16384)
        }
        val sizeRect = obtainSpriteDestinationRect(transformation)
        // The pixel area the sprite covers in this frame, with rotation left out.
        val drawSize = Math.round((sizeRect.width() * sizeRect.height()).toDouble())
        sizeRect.recycle()
        // For a 300×100 texture, 2×(300+100)+4 = 804, so 16384 is the threshold; even at 2048×2048
        // the perimeter term is 8196, below 16384.
        val threshold = max(16384, 2 * (textureWidth + textureHeight) + 4)
        if (!textureReady || lastDrawSize < 0 || Math.abs(drawSize - lastDrawSize) >= threshold) {
            renderTexture(drawSize)
        }

        // The sprite's image-space matrix, followed by this frame's transformation.
        val spriteMatrix = obtainSpriteMatrix()
        spriteMatrix.postConcat(transformation)
        poolSession.add { spriteMatrix.recycle() }
        val layerRect = requested.getRegion()
        val renderRect = transformSettings.obtainTransformedImageRect(transformation)
        poolSession.add(renderRect)
        val destinationRect = obtainSpriteDestinationRect(transformation)
        poolSession.add(destinationRect)

        glLayerRect.setPositionRect(destinationRect, spriteMatrix, layerRect)
        glLayerRect.setTextureRect(destinationRect, spriteMatrix, renderRect)

        glLayerRect.enable(glProgramSticker)
        // Each uniform location is looked up on first use and kept in the program; -1 marks it as
        // not yet looked up.
        if (glProgramSticker.imageLocation == -1) {
            glProgramSticker.imageLocation = glProgramSticker.getUniformLocation("u_image")
        }
        glTexture.bindTexture(glProgramSticker.imageLocation, GLES20.GL_TEXTURE0)
        glProgramSticker.setColorMatrix(textSettings.colorMatrix())
        if (glProgramSticker.outsideLineColorLocation == -1) {
            glProgramSticker.outsideLineColorLocation = glProgramSticker.getUniformLocation("u_outsideLineColor")
        }
        GLES20.glUniform4fv(glProgramSticker.outsideLineColorLocation, 1, ObviLixStickerLayer.outsideLineColor, 0)
        if (glProgramSticker.outsideLineAspectLocation == -1) {
            glProgramSticker.outsideLineAspectLocation = glProgramSticker.getUniformLocation("u_outsideLineAspect")
        }
        GLES20.glUniform1f(glProgramSticker.outsideLineAspectLocation, layerRect.width() / layerRect.height())
        if (glProgramSticker.outsideRangeRectLocation == -1) {
            glProgramSticker.outsideRangeRectLocation = glProgramSticker.getUniformLocation("u_outsideRangeRect")
        }
        // The image rect's centre and size as shares of the region; for example, a rect centred at
        // (540, 960) in a 1080×1920 region gives a centre of (0.5, 0.5).
        GLES20.glUniform4f(
            glProgramSticker.outsideRangeRectLocation,
            renderRect.centerX() / layerRect.width(), renderRect.centerY() / layerRect.height(),
            renderRect.width() / layerRect.width(), renderRect.height() / layerRect.height()
        )
        glLayerRect.draw()
        glLayerRect.disable()
        poolSession.recycle()
    }

    /**
     * Draws the outline and guides first, then updates the handle box to the sprite's current
     * bounds and draws it on top.
     */
    override fun onDrawUI(canvas: Canvas) {
        super.onDrawUI(canvas)
        if (textSettings.isEditing) {
            val poolSession = PoolScope.obtain()
            val screenRect = obtainSpriteScreenBounds(false)
            poolSession.add(screenRect)
            val destinationVector = obtainSpriteVector(imageToScreenUITransformation)
            poolSession.add(destinationVector)
            val rotatedScreenRect = obtainSpriteScreenBounds(true)
            poolSession.add(rotatedScreenRect)
            val showStateBounceArea = PooledRect.obtain().also { poolSession.add(it) }
            showState.fillImageRect(showStateBounceArea, imageToScreenUITransformation)
            stickerRenderer.draw(canvas, destinationVector, screenRect, rotatedScreenRect, showStateBounceArea)
            poolSession.recycle()
            updateUIElements()
            touchHandler.draw(canvas)
        }
    }

    /** A drag moves the text, two fingers or a corner handle also turn and scale it. */
    override fun onMotionEvent(event: TouchEvent) {
        val poolSession = PoolScope.obtain()
        // When the layer can't be moved, the event changes nothing and only a render is requested.
        if (isMovable) {
            updateUIElements()
            val width = imageRect.width()
            val height = imageRect.height()
            // Both vectors are reused across events and are rebased on the current image-to-screen
            // transformation each time.
            val startVector = touchStartVector.apply { setMatrixSized(imageToScreenUITransformation, width, height) }
            val deltaVector = touchDeltaVector.apply { setMatrixSized(imageToScreenUITransformation, width, height) }
            val rotatedScreenRect = obtainSpriteScreenBounds(true)
            poolSession.add(rotatedScreenRect)
            val showStateBounceArea = PooledRect.obtain().also { poolSession.add(it) }
            showState.fillImageRect(showStateBounceArea, imageToScreenUITransformation)

            // On a gesture's first event the sprite's start values are taken, and the gesture
            // counts as a rotation when it starts on a corner handle.
            if (event.pendingUpdate) {
                startVector.setSourcePositionScaledAll(
                    textSettings.positionX(), textSettings.positionY(), textSettings.scale(), textSettings.rotation()
                )
                rotating = touchHandler.hitTest(event.parent.getMappedPoint()) is CornerHandleSprite
                if (rotating) {
                    startSpriteX = startVector.destinationPositionX
                    startSpriteY = startVector.destinationPositionY
                    // The event's moved point is set to the sprite's centre, so the handle drag's
                    // angle and scale are measured about that centre; the same is done on every
                    // later move.
                    event.parent.setMovedPoint(startSpriteX, startSpriteY)
                }
                val data = event.parent.getHistory()
                poolSession.add { data.recycle() }
                // The start position and rotation are snapped first, then the snapping state is
                // reset for the new gesture.
                startVector.setDestinationPosition(
                    stickerRenderer.snapX(startVector.destinationPositionX, showStateBounceArea, rotatedScreenRect),
                    stickerRenderer.snapY(startVector.destinationPositionY, showStateBounceArea, rotatedScreenRect),
                    destinationRotation = stickerRenderer.snapRotationStart(startVector.destinationRotation, data.startDistance)
                )
                stickerRenderer.resetSnapping()
            } else if (event.isPointerUp) {
                stickerRenderer.resetSnapping()
            } else {
                if (rotating) {
                    event.parent.setMovedPoint(startSpriteX, startSpriteY)
                }
                // Each move starts again from the gesture's start values and applies the whole
                // gesture history, not just the last step.
                deltaVector.setDestinationPosition(
                    startVector.destinationPositionX, startVector.destinationPositionY,
                    startVector.destinationRadius, startVector.destinationRotation
                )
                val data = event.parent.getHistory()
                poolSession.add { data.recycle() }
                deltaVector.translateDestination(data.xDiff, data.yDiff)
                // For example, a radius of 200 with a gesture scale of 1.5 becomes 300.
                deltaVector.destinationRadius = deltaVector.destinationRadius * data.scale
                // Rotation snaps only with two or more pointers or a handle drag.
                deltaVector.destinationRotation = stickerRenderer.snapRotation(
                    deltaVector.destinationRotation + data.angleDiff, data.startDistance, event.pointerCount > 1 || rotating
                )
                // Snapped, then clamped to the visible area, so the centre can't leave it.
                deltaVector.setDestinationPosition(
                    stickerRenderer.snapFormatX(deltaVector.destinationPositionX, showStateBounceArea, rotatedScreenRect)
                        .coerceIn(showStateBounceArea.left, showStateBounceArea.right),
                    stickerRenderer.snapFormatY(deltaVector.destinationPositionY, showStateBounceArea, rotatedScreenRect)
                        .coerceIn(showStateBounceArea.top, showStateBounceArea.bottom)
                )
                // Written back normalized; the resulting POSITION event requests a render.
                textSettings.updatePosition(
                    deltaVector.sourceXNormalized, deltaVector.sourceYNormalized,
                    deltaVector.sourceRadiusNormalized, deltaVector.sourceRotation
                )
            }
        }
        poolSession.recycle()
        render()
    }

    /**
     * Puts the handle box at the sprite's screen position, rotation and unrotated size, so hit
     * tests and drawing follow the current sprite.
     */
    fun updateUIElements() {
        val contentSprite = obtainSpriteVector(imageToScreenUITransformation)
        touchHandler.also {
            it.setTransform(imageToScreenUITransformation)
            it.setPositionX(contentSprite.sourcePositionX)
            it.setPositionY(contentSprite.sourcePositionY)
            it.rotation = contentSprite.sourceRotation
            val size = obtainSpriteDestinationRect(imageToScreenUITransformation)
            it.setSize(size.width(), size.height())
            size.recycle()
        }
        contentSprite.recycle()
    }

    /**
     * On its first placement the text is centred in the visible image, at 0.75 of its shorter
     * side, unturned, and mirrored as the image is.
     */
    override fun setImageRect(rect: Rect) {
        imageRect.set(rect)
        // Only a text that isn't yet placed gets this placement; for example, a visible area of
        // 1000×800 gives a radius of 600.
        if (!textSettings.isDefaultPlaced) {
            val poolSession = PoolScope.obtain()
            val contentSprite = obtainSpriteVector(imageToScreenUITransformation)
            poolSession.add(contentSprite)
            val showStateBounceArea = PooledRect.obtain().also { poolSession.add(it) }
            showState.fillImageRect(showStateBounceArea, imageToScreenUITransformation)
            contentSprite.setDestinationPosition(
                showStateBounceArea.centerX(), showStateBounceArea.centerY(),
                Math.min(showStateBounceArea.width(), showStateBounceArea.height()) * 0.75f, 0f
            )
            textSettings.updatePosition(
                contentSprite.sourceXNormalized, contentSprite.sourceYNormalized,
                contentSprite.sourceRadiusNormalized, contentSprite.sourceRotation
            )
            // Flips the text only when its flip differs from the image's, so both end up the same.
            if (transformSettings.isHorizontalFlipped != textSettings.isFlipped) {
                textSettings.isFlipped = !textSettings.isFlipped
            }
            poolSession.recycle()
        }
        render()
    }

    override fun onRebound() {
        super.onRebound()
        // The texture is marked stale and lastDrawSize is set below 0, so the next draw paints it
        // anew.
        textureReady = false
        lastDrawSize = -1L
        render()
    }

    override fun onStateChangeEvent(event: String) {
        // Config and revert events can change the text or style, so they also mark the texture
        // stale; the other events only need a new frame with the same texture.
        when (event) {
            "TextLayerSettings.CONFIG", "TextLayerSettings.STATE_REVERTED" -> {
                textureReady = false
                render()
            }
            "TextLayerSettings.SpriteLayer.POSITION", "TextLayerSettings.SpriteLayer.FLIP",
            "TextLayerSettings.SpriteLayer.COLOR_FILTER", "TextLayerSettings.EDIT_MODE",
            "TextLayerSettings.SpriteLayer.PLACEMENT_INVALID" -> render()
        }
    }

    /** A tap hits the text within 10 density units around its rect. */
    override fun doRespondOnClick(touchEvent: TouchEvent): Boolean {
        // The rect is centred on the origin and unrotated, in screen units.
        val r = obtainSpriteDestinationRect(imageToScreenUITransformation)
        r.inset(-uiDensity * 10, -uiDensity * 10)
        val points = touchEvent.getMappedPoint()
        // Maps the tap through the inverse of the sprite matrix, which undoes its move, flip and
        // rotation, so it can be tested against the centred rect.
        val spriteMatrix = obtainSpriteMatrix()
        val matrix = spriteMatrix.inverted()
        matrix.mapPoints(points)
        matrix.recycle()
        spriteMatrix.recycle()
        val ok = r.contains(points[0], points[1])
        r.recycle()
        return ok
    }

    companion object {
        /** The text size at which the text is laid out; the texture scales the layout. */
        const val BASE_TEXT_SIZE = 100f

        /** The space around the text, as a share of the text size. */
        const val PADDING = 0.25f

        /**
         * The largest side in pixels that renderTexture gives the texture.
         */
        const val MAX_SIDE = 2048
    }
}
