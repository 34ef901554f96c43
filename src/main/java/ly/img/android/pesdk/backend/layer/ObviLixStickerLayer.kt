/*
 * Renders a text design as a movable sprite layer and handles the gestures that place it.
 * RenderTask lays out the text and rasterizes it into glTexture at a pixel size derived from the
 * sprite's on-screen area. It runs either on the calling thread or on its own named thread.
 * onDrawLayer maps that texture onto a quad through StickerProgram, and for inverted designs it
 * first paints a background cut-out through InvertCutProgram. The volatile flags textChanged,
 * renderQueued and textureReady coordinate the render thread with drawing. Gestures and settings
 * events both write to or read from obviLixSettings, and glSetup must run before scheduleRender
 * does anything.
 */
package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.opengl.GLES20
import programs.InvertCutProgram
import programs.StickerProgram
import canvas.GlRectMesh
import glstate.GlScissor
import textures.GlRenderTarget
import java.util.concurrent.locks.ReentrantLock
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TouchEvent
import ly.img.android.pesdk.utils.TransformedVector
import core.AppContext
import pool.PoolScope
import geometry.PooledMatrix
import geometry.PooledRect
import render.RenderRequest
import snapping.StickerOutlineRenderer
import app.state.events.LayerStateListener
import app.text.design.RotatedDesignBase
import textlayout.TextLayoutHelper
import app.sprite.handles.CornerHandleSprite
import app.sprite.handles.BoundingBoxSprite

/**
 * The layer listens to its own settings only between onAttachedToUI and onDetachedFromUI, so
 * onStateChangeEvent fires only in that window.
 */
@SuppressLint("ViewConstructor")
/**
 * Layer that renders a text design into a texture and lets the user move, rotate, scale and pad it.
 */
class ObviLixStickerLayer(stateHandler: StateHandler, val obviLixSettings: ObviLixLayerSettings) : TexturedSpriteLayer(stateHandler, obviLixSettings), LayerStateListener {

    /**
     * Used as the render thread's name; the identity hash keeps the name distinct per layer
     * instance.
     */
    val debugTag = "${System.identityHashCode(this)}StickerRenderer"

    init {
        willDrawUi = true
    }

    val paint = Paint()
    val baseScale = 1f
    /**
     * Pixel area of the last scheduled render; -1 means none, which makes the next scheduleRender
     * call render regardless of the threshold.
     */
    var lastDrawSize = -1L
    /**
     * Pixel area handed to RenderTask; renderTexture reads it to size the texture.
     */
    var pendingDrawSize = -1L
    /**
     * Upper cap in scheduleRender; with Long.MAX_VALUE it never lowers a value.
     */
    val maxPixelCount = Long.MAX_VALUE

    val displayMetrics = AppContext.context.resources.displayMetrics
    /**
     * Filled from display metrics in setImageRect; until then both are 0, so scheduleRender clamps
     * every draw size to 0.
     */
    var screenWidth = 0
    var screenHeight = 0
    /**
     * Reused for every touch event; the start vector keeps the pose captured when the gesture
     * began.
     */
    val touchStartVector = TransformedVector()
    val touchDeltaVector = TransformedVector()
    /**
     * Screen-space sprite center captured when a gesture starts on a corner handle, re-applied on
     * each move.
     */
    var startSpriteX = 0f
    var startSpriteY = 0f

    val renderTask = RenderTask()

    /**
     * Set by content events and glSetup, consumed in RenderTask.run to force a new text layout.
     */
    @Volatile
    var textChanged = false

    /**
     * True from scheduling until onRenderFinished; while set, scheduleRender and
     * startRenderIfReady do nothing.
     */
    @Volatile
    var renderQueued = false

    /**
     * Set at the end of renderTexture; cleared by onRebound or when the texture has no pixels,
     * which sends onDrawLayer back to scheduling.
     */
    @Volatile
    var textureReady = false

    /**
     * Draws the editing overlay in onDrawUI and supplies the position and rotation snapping used
     * in onMotionEvent; configured from the companion values.
     */
    val stickerRenderer = StickerOutlineRenderer(
            outlineWidth,
            topPadding,
            minSpacing,
            bottomPadding,
            sidePadding,
            drawBorder,
            fillGuides,
            cardinalRotationCache,
            stateHandler)

    /**
     * Hit-tested at gesture start to detect corner handles; its pose is refreshed by
     * updateUIElements.
     */
    val touchHandler = BoundingBoxSprite()
    /**
     * Stays true for the whole gesture once it starts on a corner handle.
     */
    var rotating = false

    /**
     * Runs directly through run() for sync renders, or through startTask on its own thread.
     */
    inner class RenderTask : ThreadUtils.NamedThread(debugTag) {
        lateinit var obviLix: RotatedDesignBase
        lateinit var text: String
        var relayout = false

        /**
         * relayout is read and textChanged cleared before rendering, so a text change that arrives
         * mid-render sets the flag again and forces a relayout on the next run. The finally block
         * clears renderQueued even after an exception, so later scheduling is never blocked by a
         * failed render.
         */
        @Synchronized
        override fun run() {
            renderLock.lock()
            try {
                relayout = textChanged
                textChanged = false
                text = obviLixSettings.text
                obviLix = obviLixSettings.obviLix
                renderTexture()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                onRenderFinished()
            }
            renderLock.unlock()
        }

        val renderLock = ReentrantLock()

        /**
         * renderQueued is cleared before the redraw request, so the resulting preview draw can
         * schedule another render.
         */
        fun onRenderFinished() {
            renderQueued = false
            render()
        }

        /**
         * Sizes the texture so its area matches pendingDrawSize while keeping the layout aspect.
         * Example: area 40000 with aspect 4 gives width round(sqrt(160000)) = 400 and height 400 /
         * 4 = 100. For area 20,000,000 with aspect 4 the width is 8944, which is clamped to 2048
         * with height 512. With aspect 0.25 the width is 2236 and is clamped to 2048, which makes
         * the height 8192; that is then clamped to 2048 with width 512.
         */
        fun renderTexture() {
            val targetPixelSize = Math.rint((pendingDrawSize * baseScale).toDouble()).toFloat().toDouble()
            // The text is laid out again only after a content change or when no layout exists yet;
            // size-only renders reuse the layout.
            if (relayout || textLayoutHelper.layout == null) {
                // Propagate the seed to every row of the design before laying out the text
                val seed = obviLixSettings.seed
                textLayoutHelper.seed = seed
                obviLix.stateHandler = textLayoutHelper.stateHandler
                for (row in obviLix.pool) {
                    row.accept(seed)
                }
                textLayoutHelper.layout = obviLix.createLayout(text)
            }

            val lineAspect = textLayoutHelper.getAspect()
            // The aspect is used as width over height: height is derived as width / aspect.
            var stickerWidth = Math.max(Math.round(Math.sqrt(targetPixelSize * lineAspect)).toInt(), 1)
            var stickerHeight = Math.round(stickerWidth / lineAspect)
            val maxSide = 2048

            if (stickerWidth > maxSide) {
                stickerWidth = maxSide
                stickerHeight = Math.round(stickerWidth / lineAspect)
            }

            if (stickerHeight > maxSide) {
                stickerHeight = maxSide
                stickerWidth = Math.round(stickerHeight * lineAspect)
            }

            // The height can round to 0 for very wide layouts. For example, width 1 with aspect 3
            // gives round(0.33) = 0, so the texture is marked incomplete and left untouched.
            if (stickerWidth < 1 || stickerHeight < 1) {
                flagAsIncomplete()
                return
            }

            // The texture is resized before its canvas is locked, so the canvas has the new
            // dimensions.
            glTexture.setSize(stickerWidth, stickerHeight)
            val canvas = glTexture.lockCanvas()
            if (canvas != null) {
                try {
                    // The canvas is cleared to transparent so nothing from the previous
                    // rasterization shows through.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    textureWidth = stickerWidth
                    textureHeight = stickerHeight

                    val roundAspect = textLayoutHelper.getAspect()
                    // A negative lastAspect marks the first render for these settings. For layouts
                    // taller than wide, the scale is divided by the aspect, so scale 0.5 with
                    // aspect 0.5 becomes 1.0. Because lastAspect is stored right after, this
                    // adjustment happens once.
                    if (obviLixSettings.lastAspect < 0 && roundAspect < 1) {
                        val newRadius = obviLixSettings.scale() / roundAspect
                        obviLixSettings.updatePosition(obviLixSettings.positionX(), obviLixSettings.positionY(), newRadius, obviLixSettings.rotation())
                        obviLixSettings.dispatchEvent("ObviLixLayerSettings.SpriteLayer.POSITION", false)
                        obviLixSettings.dispatchEvent("ObviLixLayerSettings.SpriteLayer.PLACEMENT_INVALID", false)
                    }
                    obviLixSettings.lastAspect = roundAspect.toDouble()

                    render()
                    textLayoutHelper.drawText(canvas, stickerWidth, obviLixSettings.color, obviLixSettings.isInverted())
                } finally {
                    glTexture.unlockCanvas()
                }
            } else {
                flagAsIncomplete()
            }
            // This line is also reached after a null canvas; only the early size return skips it.
            textureReady = true
        }
    }

    /**
     * Clamps the area to at least 16384 (128×128), at most the screen area, and maxPixelCount. It
     * skips work while a render is queued or before glSetup has created glTexture. The threshold
     * (w+2)(h+2)−wh = 2w+2h+4 grows with the texture perimeter. For any texture up to 2048 per
     * side, which renderTexture enforces, that value is at most 8196, so the 16384 floor applies.
     * lastDrawSize is updated before rendering, so a failed render is not retried at the same size
     * until something resets it to -1.
     */
    fun scheduleRender(curDrawSize: Long, sync: Boolean) {
        var drawSize = curDrawSize
        if (drawSize < 16384) {
            drawSize = 16384
        }
        if (drawSize > screenHeight * screenWidth) {
            drawSize = (screenHeight * screenWidth).toLong()
        }
        if (drawSize > maxPixelCount) {
            drawSize = maxPixelCount
        }

        if (renderQueued || !this::glTexture.isInitialized) {
            return
        }
        val lockedGlTexture = glTexture
        val threshold = Math.max(16384, (lockedGlTexture.width + 2) * (lockedGlTexture.height + 2) - (lockedGlTexture.width * lockedGlTexture.height))
        // Threshold as pixel size delta for redraw
        if (lastDrawSize < 0
                || Math.abs(drawSize - lastDrawSize) >= threshold) {
            renderQueued = true
            pendingDrawSize = drawSize
            lastDrawSize = drawSize
            // Sync renders block the caller until the texture is rebuilt; async renders return at
            // once and redraw from onRenderFinished.
            if (sync) {
                renderTask.run()
            } else {
                renderTask.startTask()
            }
        }
    }

    /**
     * Returns true whenever scheduling was attempted, even if scheduleRender declined because the
     * size change was below the threshold.
     */
    fun startRenderIfReady(sync: Boolean): Boolean {
        if (!renderQueued && imageRect.width() > 0 && imageRect.height() > 0) {
            // The area is measured on the padded bounds in screen UI space, so padding also raises
            // the texture resolution.
            val renderRect = obtainSpriteBoundsWithPadding(imageToScreenUITransformation)
            val drawSize = Math.round((renderRect.width() * renderRect.height()).toDouble())
            scheduleRender(drawSize, sync)
            renderRect.recycle()
            return true
        }
        return false
    }


    /*
       ######################################################################
       ################################ GL #################################
       ######################################################################
    */

    lateinit var glProgramSticker: StickerProgram
    lateinit var glProgramInvertCut: InvertCutProgram
    lateinit var glLayerRect: GlRectMesh
    lateinit var glTexture: GlRenderTarget
    lateinit var glClearScissor: GlScissor
    lateinit var glInvertCutRect: GlRectMesh

    /**
     * Creates all GL objects, then forces a relayout and a synchronous render so the texture
     * exists before the first draw. It returns whether that render was attempted.
     */
    override fun glSetup(): Boolean {
        glLayerRect = GlRectMesh()
        glInvertCutRect = GlRectMesh()
        glTexture = GlRenderTarget(1, 1).apply {
            // Linear filtering and edge clamping are set because the texture is scaled to
            // arbitrary screen sizes.
            setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                    GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE)
        }

        glProgramSticker = StickerProgram().apply {
            setBlendEnabled(true)
        }

        glProgramInvertCut = InvertCutProgram()

        glClearScissor = GlScissor()

        textChanged = true
        lastDrawSize = -1L
        return startRenderIfReady(true)
    }

    /**
     * This returns the bounding box including the padding.
     */
    fun obtainSpriteBoundsWithPadding(transformation: PooledMatrix): PooledRect {
        val vector = obtainSpriteVector(transformation)
        // The caller must recycle the returned rect.
        val r = PooledRect.obtainFitted(textureWidth.toFloat(), textureHeight.toFloat(), vector.sourceRadius, vector.sourceRadius)
        // Centers the rect on the origin so it is relative to the sprite center. The inset then
        // grows each side by padding × radius; for example, padding 0.1 with radius 200 adds 20 on
        // every side.
        r.offset(-r.centerX(), -r.centerY())
        (obviLixSettings.padding * vector.sourceRadius).toFloat().let { r.inset(-it, -it) }
        vector.recycle()
        return r
    }

    override fun onActivated() {
        super.onActivated()
        render()
    }

    override fun onAttachedToUI(stateHandler: StateHandler) {
        super.onAttachedToUI(stateHandler)

        obviLixSettings.addStateListener(this)
    }

    override fun onDeactivated() {
        super.onDeactivated()
        render()
    }

    override fun onDetachedFromUI(stateHandler: StateHandler) {
        super.onDetachedFromUI(stateHandler)

        obviLixSettings.removeStateListener(this)
    }

    override fun isRelativeToCrop(): Boolean {
        return false
    }

    /**
     * Every pooled object taken here is registered with poolSession and released together at the
     * end.
     */
    override fun onDrawLayer(requested: RenderRequest): Unit {

        val poolSession = PoolScope.obtain()
        val transformation = PooledMatrix.obtain().also { it.set(requested.getTransformation()) }
        poolSession.add { transformation.recycle() }
        // Without a texture, preview draws only request an async render, and the frame is marked
        // incomplete so it is drawn again.
        if (!textureReady) {
            if (requested.isPreviewMode) {
                startRenderIfReady(false)
            }
            flagAsIncomplete()
        } else {
            val spriteMatrix = obtainSpriteMatrix()
            poolSession.add { spriteMatrix.recycle() }
            spriteMatrix.postConcat(transformation)

            val layerRect = requested.getRegion()

            val renderRect = transformSettings.obtainTransformedImageRect(transformation)
            poolSession.add(renderRect)

            val invertCutWorldAreaRect = obtainSpriteDestinationRect(transformation)
            // The world rect is shrunk by 1 pixel per side before it serves as texture coordinates
            // for the cut-out quad.
            invertCutWorldAreaRect.inset(1f, 1f)
            poolSession.add(invertCutWorldAreaRect)

            val invertCutContentAreaRect = obtainSpriteBoundsWithPadding(transformation)
            poolSession.add(invertCutContentAreaRect)

            val destinationRect = obtainSpriteDestinationRect(transformation)
            poolSession.add(destinationRect)

            glLayerRect.setPositionRect(destinationRect, spriteMatrix, requested.getRegion())
            glLayerRect.setTextureRect(destinationRect, spriteMatrix, renderRect)

            glInvertCutRect.setPositionRect(invertCutContentAreaRect, spriteMatrix, requested.getRegion())
            glInvertCutRect.setTextureRect(invertCutContentAreaRect, null, invertCutWorldAreaRect)

            // Image rect center and size normalized to the region for u_outsideRangeRect. Example:
            // a 1000×600 image centered at (500,300) in a 1000×600 region gives (0.5, 0.5, 1, 1).
            val x = (renderRect.centerX() / layerRect.width())
            val y = (renderRect.centerY() / layerRect.height())
            val a = (renderRect.width() / layerRect.width())
            val b = (renderRect.height() / layerRect.height())

            val aspect = layerRect.width() / layerRect.height()

            // Inverted designs first paint the setting's color through the cut-out program,
            // scissored to the image rect, and then draw the sticker on top.
            if (obviLixSettings.isInverted()) {
                glClearScissor.setClip(renderRect, layerRect)
                glClearScissor.enable()

                val bg = obviLixSettings.color
                glInvertCutRect.enable(glProgramInvertCut)
                // A location of -1 marks an uncached uniform; it is looked up once and stored on
                // the program.
                if (glProgramInvertCut.backgroundColorHandle == -1) {
                    glProgramInvertCut.backgroundColorHandle = glProgramInvertCut.getUniformLocation("u_background_color")
                }
                // Converts the color int channels to 0..1; for example, 0x80FF0000 becomes (1, 0,
                // 0, about 0.502).
                GLES20.glUniform4f(glProgramInvertCut.backgroundColorHandle,
                        Color.red(bg) / 255f,
                        Color.green(bg) / 255f,
                        Color.blue(bg) / 255f,
                        Color.alpha(bg) / 255f
                )
                glInvertCutRect.draw()

                glInvertCutRect.disable()

                glClearScissor.disable()
            }

            // Non-preview renders rebuild the texture synchronously at the exact destination area
            // before sampling it. The renderRect declared here shadows the outer one.
            if (!requested.isPreviewMode) {
                val renderRect = obtainSpriteDestinationRect(transformation)
                val drawSize = Math.round((renderRect.width() * renderRect.height()).toDouble())
                scheduleRender(drawSize, true)

                renderRect.recycle()
            }


            // If the texture has no pixels, textureReady is reset so the next preview draw
            // schedules a render.
            if (glTexture.pixels != null) {

                glLayerRect.enable(this.glProgramSticker)

                if (this.glProgramSticker.imageLocation == -1) {
                    this.glProgramSticker.imageLocation = this.glProgramSticker.getUniformLocation("u_image")
                }
                this.glTexture.bindTexture(this.glProgramSticker.imageLocation, GLES20.GL_TEXTURE0)
                this.glProgramSticker.setColorMatrix(obviLixSettings.colorMatrix())

                val color = outsideLineColor
                if (this.glProgramSticker.outsideLineColorLocation == -1) {
                    this.glProgramSticker.outsideLineColorLocation = this.glProgramSticker.getUniformLocation("u_outsideLineColor")
                }
                GLES20.glUniform4fv(this.glProgramSticker.outsideLineColorLocation, 1, color, 0)
                if (this.glProgramSticker.outsideLineAspectLocation == -1) {
                    this.glProgramSticker.outsideLineAspectLocation = this.glProgramSticker.getUniformLocation("u_outsideLineAspect")
                }
                GLES20.glUniform1f(this.glProgramSticker.outsideLineAspectLocation, aspect)
                if (this.glProgramSticker.outsideRangeRectLocation == -1) {
                    this.glProgramSticker.outsideRangeRectLocation = this.glProgramSticker.getUniformLocation("u_outsideRangeRect")
                }
                GLES20.glUniform4f(this.glProgramSticker.outsideRangeRectLocation, x, y, a, b)

                glLayerRect.draw()

                glLayerRect.disable()
            } else {
                this.flagAsIncomplete()
                textureReady = false
            }
        }

        poolSession.recycle()
        // After each preview draw, an async render is requested; the threshold in scheduleRender
        // keeps small size changes from re-rasterizing.
        if (requested.isPreviewMode) {
            startRenderIfReady(false)
        }
    }

    /**
     * The overlay and handles are drawn only while the settings are in edit mode.
     */
    override fun onDrawUI(canvas: Canvas) {
        super.onDrawUI(canvas)
        if (obviLixSettings.isEditing) {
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

    /**
     * Handles three phases: gesture start (pendingUpdate), pointer up, and move. A redraw is
     * requested for every event, movable or not.
     */
    override fun onMotionEvent(event: TouchEvent) {
        val poolSession = PoolScope.obtain()
        if (isMovable) {
            updateUIElements()

            val width = imageRect.width()
            val height = imageRect.height()

            val startVector = touchStartVector.apply {
                setMatrixSized(imageToScreenUITransformation, width, height)
            }
            val deltaVector = touchDeltaVector.apply {
                setMatrixSized(imageToScreenUITransformation, width, height)
            }

            val useRotation = true
            val rotatedScreenRect = obtainSpriteScreenBounds(true)
            poolSession.add(rotatedScreenRect)

            val showStateBounceArea = PooledRect.obtain().also { poolSession.add(it) }
            showState.fillImageRect(showStateBounceArea, imageToScreenUITransformation)

            if (event.pendingUpdate) {
                /*
                 * Start a new Event by updating the position of the handle sprite.
                 */
                startVector.setSourcePositionScaledAll(
                        obviLixSettings.positionX(),
                        obviLixSettings.positionY(),
                        obviLixSettings.scale(),
                        obviLixSettings.rotation()
                )

                // A corner handle turns and scales about the sprite center.
                rotating = touchHandler.hitTest(event.parent.getMappedPoint()) is CornerHandleSprite

                // The center is stored so that every later move event can re-pin the same point.
                if (rotating) {
                    startSpriteX = startVector.destinationPositionX
                    startSpriteY = startVector.destinationPositionY
                    event.parent.setMovedPoint(startSpriteX, startSpriteY)
                }

                val data = event.parent.getHistory()
                poolSession.add { data.recycle() }

                val distance = data.startDistance

                // The start pose is snapped before any movement so the first move builds on a
                // snapped position and rotation.
                startVector.setDestinationPosition(
                        stickerRenderer.snapX(startVector.destinationPositionX, showStateBounceArea, rotatedScreenRect),
                        stickerRenderer.snapY(startVector.destinationPositionY, showStateBounceArea, rotatedScreenRect),
                        destinationRotation = stickerRenderer.snapRotationStart(startVector.destinationRotation, distance)
                )
                stickerRenderer.resetSnapping()
            } else if (event.isPointerUp) {
                stickerRenderer.resetSnapping()
            } else {
                if (rotating) {
                    event.parent.setMovedPoint(startSpriteX, startSpriteY)
                }

                // Each move rebuilds from the gesture-start snapshot rather than from the previous
                // move, and the history diffs are applied on top of that start pose.
                deltaVector.setDestinationPosition(startVector.destinationPositionX, startVector.destinationPositionY, startVector.destinationRadius, startVector.destinationRotation)

                val data = event.parent.getHistory()
                poolSession.add { data.recycle() }

                deltaVector.translateDestination(data.xDiff, data.yDiff)
                // The radius scales by the pinch factor; for example, radius 200 with scale 1.5
                // becomes 300.
                deltaVector.destinationRadius = deltaVector.destinationRadius * data.scale
                // The last argument is false only for a one-finger drag that did not start on a
                // corner handle.
                deltaVector.destinationRotation = stickerRenderer.snapRotation(deltaVector.destinationRotation + data.angleDiff, data.startDistance, if (event.pointerCount <= 1 && !rotating) false else useRotation)
                deltaVector.setDestinationPosition(
                        stickerRenderer.snapFormatX(deltaVector.destinationPositionX, showStateBounceArea, rotatedScreenRect),
                        stickerRenderer.snapFormatY(deltaVector.destinationPositionY, showStateBounceArea, rotatedScreenRect)
                )

                // After snapping, the center is clamped into the bounce area so the sprite cannot
                // be dragged outside it.
                deltaVector.setDestinationPosition(
                        deltaVector.destinationPositionX.coerceIn(showStateBounceArea.left, showStateBounceArea.right),
                        deltaVector.destinationPositionY.coerceIn(showStateBounceArea.top, showStateBounceArea.bottom)
                )

                // The pose is written back in normalized source units, and the dispatched events
                // lead back to render through onStateChangeEvent.
                obviLixSettings.apply {
                    updatePosition(deltaVector.sourceXNormalized, deltaVector.sourceYNormalized, deltaVector.sourceRadiusNormalized, deltaVector.sourceRotation)
                    dispatchEvent("ObviLixLayerSettings.SpriteLayer.POSITION", false)
                    dispatchEvent("ObviLixLayerSettings.SpriteLayer.PLACEMENT_INVALID", false)
                }
            }
        }

        poolSession.recycle()
        render()
    }

    /**
     * Syncs the handle sprite's transform, position, rotation and size with the sprite's current
     * screen pose; this runs before hit tests and handle drawing.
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


    var relativeScale = 2f
    val textLayoutHelper = TextLayoutHelper(stateHandler)
    val transformSettings: TransformSettings = obviLixSettings.getStateModel(TransformSettings::class.java)

    /**
     * relativeScale uses integer division before conversion, so a 1920×1080 rect gives 3840 / 1080
     * = 3, not 3.56.
     */
    override fun setImageRect(rect: Rect) {
        imageRect.set(rect)
        val minSide = Math.min(imageRect.width(), imageRect.height())
        if (minSide > 0) {
            relativeScale = (Math.max(imageRect.width(), imageRect.height()) * 2 / minSide).toFloat()
        }

        paint.alpha = 0xFF
        paint.isFilterBitmap = true
        paint.isAntiAlias = true
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels

        // The first placement centers the sprite in the bounce area with radius 0.75 of its
        // shorter side and rotation 0; for a 1000×600 area the radius is 450. The flip flag is
        // then matched to the transform's horizontal flip.
        if (!obviLixSettings.isDefaultPlaced) {
            val poolSession = PoolScope.obtain()
            val contentSprite = obtainSpriteVector(imageToScreenUITransformation)
            poolSession.add(contentSprite)

            val showStateBounceArea = PooledRect.obtain().also { poolSession.add(it) }
            showState.fillImageRect(showStateBounceArea, imageToScreenUITransformation)

            contentSprite.setDestinationPosition(showStateBounceArea.centerX(), showStateBounceArea.centerY(), Math.min(showStateBounceArea.width(), showStateBounceArea.height()) * 0.75f, 0f)

            val normalizedX = contentSprite.sourceXNormalized
            val normalizedY = contentSprite.sourceYNormalized
            val normalizedRotation = contentSprite.sourceRotation
            val normalizedScale = contentSprite.sourceRadiusNormalized

            obviLixSettings.apply {
                updatePosition(normalizedX, normalizedY, normalizedScale, normalizedRotation)
                dispatchEvent("ObviLixLayerSettings.SpriteLayer.POSITION", false)
                dispatchEvent("ObviLixLayerSettings.SpriteLayer.PLACEMENT_INVALID", false)
            }

            if (transformSettings.isHorizontalFlipped != obviLixSettings.isFlipped) {
                obviLixSettings.isFlipped = !obviLixSettings.isFlipped
            }

            poolSession.recycle()
        }


        render()
    }

    /**
     * Clears every render flag so the next preview draw schedules a fresh render, regardless of
     * the threshold.
     */
    override fun onRebound() {
        super.onRebound()
        textureReady = false
        renderQueued = false
        lastDrawSize = -1L
        render()
    }

    override fun onWorldTransformationChanged(part: EditorShowState) {
        super.onWorldTransformationChanged(part)
    }

    /**
     * Content events force a synchronous relayout and render, and placement events only redraw. A
     * reverted state does both, since either content or placement may have changed.
     */
    override fun onStateChangeEvent(event: String) {
        when (event) {
            "ObviLixLayerSettings.TEXT", "ObviLixLayerSettings.SEED", "ObviLixLayerSettings.CONFIG",
            "ObviLixLayerSettings.INVERT", "ObviLixLayerSettings.COLOR" -> {
                textChanged = true
                lastDrawSize = -1L
                startRenderIfReady(true)
            }
            "ObviLixLayerSettings.SpriteLayer.POSITION", "ObviLixLayerSettings.PADDING", "ObviLixLayerSettings.SpriteLayer.COLOR_FILTER", "ObviLixLayerSettings.EDIT_MODE", "ObviLixLayerSettings.SpriteLayer.PLACEMENT_INVALID" -> {
                render()
            }
            "ObviLixLayerSettings.STATE_REVERTED" -> {
                textChanged = true
                lastDrawSize = -1L
                startRenderIfReady(true)
                render()
            }
        }
    }

    /**
     * Maps the touch point through the inverse sprite matrix and tests it against the destination
     * rect, grown by 10 density units on each side so touches just outside the sprite still count.
     */
    override fun doRespondOnClick(touchEvent: TouchEvent): Boolean {
        val r = obtainSpriteDestinationRect(imageToScreenUITransformation)
        r.inset(-uiDensity * 10, -uiDensity * 10)

        val points = touchEvent.getMappedPoint()

        val spriteMatrix = obtainSpriteMatrix()
        val matrix = spriteMatrix.inverted()
        matrix.mapPoints(points)
        matrix.recycle()
        spriteMatrix.recycle()

        val ok = r.contains(points[0], points[1])
        r.recycle()
        return ok
    }

    /**
     * These values are shared by every instance and are passed to each StickerOutlineRenderer at
     * construction.
     */
    companion object {
        var outlineWidth = 10f
        var minSpacing = 0.05f
        var topPadding = 0.05f
        var bottomPadding = 0.05f
        var sidePadding = 0.05f
        var fillGuides = true
        var drawBorder = true

        /**
         * RGB are each 24/255 with alpha 1, sent as u_outsideLineColor.
         */
        val outsideLineColor: FloatArray = FloatArray(4) { 24 / 255f }.apply { set(3, 1f) }

        /**
         * The list holds every multiple of 45 degrees, with both 0 and 360 present.
         */
        var cardinalRotationCache = floatArrayOf(0f, 45f, 90f, 135f, 180f, 225f, 270f, 315f, 360f);

    }
}
