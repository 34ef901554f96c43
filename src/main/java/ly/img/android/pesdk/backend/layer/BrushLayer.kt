/*
 * Draws freehand brush strokes over the image with OpenGL and turns touch input into stroke
 * points. Touch events normalize positions against the image rect and add them to the Painting
 * held by brushSettings, whose listener callbacks request a render. Each onDrawLayer renders the
 * chunk list a bit at a time: finished chunks are merged into frameBufferTexture, the chunk still
 * being drawn lives in chunkBufferTexture, and both are drawn over the image rect, clipped to the
 * crop. glSetup must succeed with a non-empty image rect before drawing, because it creates the
 * scissors, shaders and buffer textures that onDrawLayer uses.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Rect
import android.opengl.GLES20
import android.view.MotionEvent
import geometry.PooledMatrix
import geometry.PooledRect
import geometry.RectFactory
import gl.ChunkShader
import canvas.GlFilterChain
import glstate.GlScissor
import gl.ShaderProgram
import app.playback.GlStateUtil
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.RelativeContext
import ly.img.android.pesdk.utils.TouchEvent
import mathutil.MathUtils
import paint.BrushStroke
import paint.PaintChunk
import paint.Painting
import programs.LayerDrawProgram
import app.brush.render.BrushPathRenderer
import render.RenderRequest
import shaders.BrushShader
import textures.DrawParams
import ly.img.android.opengl.textures.GlTexture

/**
 * Listens to the Painting for chunk changes. needsRedraw and chunkIndex together track how much of
 * the chunk list is already baked into frameBufferTexture.
 */
internal class BrushLayer(stateHandler: StateHandler, private val brushSettings: BrushSettings) :
        GlLayer(stateHandler), Painting.PaintingListener {

    /**
     * Image rect in view space, set in setImageRect. onMotionEvent divides touch offsets by its
     * size to get coordinates relative to the image.
     */
    private lateinit var relativeImageContext: RelativeContext
    /**
     * Rect of the possibly downscaled buffer, handed to the chunk renderer together with each
     * chunk.
     */
    private lateinit var relativeBufferContext: RelativeContext

    init {
        // acquire and release the chunk list lock once
        painting.paintChunks.lock()
        painting.paintChunks.size()
        painting.paintChunks.unlock()
    }

    val painting: Painting
        get() = brushSettings.painting

    /**
     * A removal can invalidate chunks that were already merged, so the cached buffer is rebuilt
     * from the start.
     */
    override fun onChunkRemoved(painting: Painting, removedChunk: PaintChunk) {
        needsRedraw = true
        render()
    }

    override fun onChunksUpdated(painting: Painting) {
        val paintChunks = painting.paintChunks
        paintChunks.lock()
        val size = try {
            paintChunks.size()
        } finally {
            paintChunks.unlock()
        }
        // If chunks were dropped so that the list no longer reaches chunkIndex, the cached buffer
        // still holds strokes that are gone. For example, chunkIndex 4 with 3 chunks forces a full
        // redraw.
        if (size <= chunkIndex) {
            needsRedraw = true
        }
        render()
    }

    /**
     * An append needs no redraw, because the draw loop picks up new chunks from chunkIndex onward.
     */
    override fun onChunkAdded(painting: Painting, newChunk: PaintChunk) {
        render()
    }

    override fun onPaintingUpdated(painting: Painting) {
        render()
    }

    private lateinit var shapeDrawProgram: LayerDrawProgram
    /**
     * Starting at -1 guarantees that the first updateBufferSize call sees a size change and
     * allocates the textures.
     */
    private var lastWidth: Int = -1
    private var lastHeight: Int = -1
    private lateinit var frameBufferTexture: DrawParams
    private lateinit var chunkBufferTexture: DrawParams

    /**
     * Returns true when the image rect size changed and the buffers were resized, so onDrawLayer
     * can force a redraw.
     */
    private fun updateBufferSize(): Boolean {
        if (lastWidth == imageRect.width() && lastHeight == imageRect.height()) {
            return false
        }
        lastWidth = imageRect.width()
        lastHeight = imageRect.height()

        val ratio = imageRect.width().toFloat() / imageRect.height()
        var w = imageRect.width()
        var h = imageRect.height()

        // A side that exceeds the GL maximum texture size is capped at no more than 4096, and the
        // other side follows the aspect ratio. With a maximum of 8192, a 10000x5000 image becomes
        // 4096x2048.
        if (w > GlTexture.TextureLimits.getMaxTextureSize()) {
            w = Math.min(GlTexture.TextureLimits.getMaxTextureSize(), 4096)
            h = MathUtils.roundToInt(w / ratio)
        }
        if (h > GlTexture.TextureLimits.getMaxTextureSize()) {
            h = Math.min(GlTexture.TextureLimits.getMaxTextureSize(), 4096)
            w = MathUtils.roundToInt(h * ratio)
        }

        // The image rect is scaled by the same factor and rounded outward, and the result becomes
        // the buffer's coordinate frame.
        val mat = PooledRect.obtain()
        mat.set(imageRect)
        mat.scale(w.toFloat() / imageRect.width().toFloat())
        val out = RectFactory.obtainEmpty()
        mat.roundOut(out)
        mat.recycle()

        relativeBufferContext = RelativeContext(out)

        // The first call creates both textures; later calls resize them in place.
        if (!::frameBufferTexture.isInitialized) {
            frameBufferTexture = DrawParams(w, h).apply {
                setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                        GLES20.GL_CLAMP_TO_EDGE,
                        GLES20.GL_CLAMP_TO_EDGE)
            }
            chunkBufferTexture = DrawParams(w, h).apply {
                setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                        GLES20.GL_CLAMP_TO_EDGE,
                        GLES20.GL_CLAMP_TO_EDGE)
            }
        } else {
            frameBufferTexture.changeSize(w, h)
            chunkBufferTexture.changeSize(w, h)
        }
        return true
    }


    /**
     * Only stores the rect and requests a render. Buffer resizing waits for the next onDrawLayer
     * through updateBufferSize.
     */
    override fun setImageRect(rect: Rect) {
        relativeImageContext = RelativeContext(rect)
        imageRect.set(rect)
        render()
    }

    private val touchPoint = floatArrayOf(0f, 0f)

    /**
     * True from a touch start until ACTION_UP, while points are being added to the current path.
     */
    private var isPainting = false
    private var needsRedraw = true
    /**
     * Index of the first chunk not yet merged into frameBufferTexture. The chunk at this index may
     * be partly drawn in chunkBufferTexture.
     */
    private var chunkIndex = 0

    /**
     * Extra columns that round the image width up to a multiple of 8. onDrawLayer adds them to the
     * display rect.
     */
    private var paddedWidth: Int = 0
    /**
     * Progress value returned by the chunk renderer for the current chunk. At 0, nothing extra is
     * drawn on screen, and startRecord gets true for the next chunk.
     */
    private var drawProgress = 0f

    /**
     * Returns false when the image rect is empty, leaving the GL objects uncreated. Otherwise it
     * resets progress so that the first draw rebuilds from the first chunk.
     */
    override fun glSetup(): Boolean {
        if (imageRect.isEmpty) {
            return false
        }

        needsRedraw = true
        chunkIndex = 0

        glDrawScissor = GlScissor()
        glDisplayScissor = GlScissor()
        shapeDrawProgram = LayerDrawProgram()


        // A width of 1001 gives padding 7, for 1008 in total. A width of 1000 gives padding 0.
        val w = imageRect.width()
        // Padding that extends the width to a multiple of 8
        paddedWidth = (8 - w % 8) % 8
        updateBufferSize()


        // Calculate the internal width
        val w2 = imageRect.width() + (8 - imageRect.width() % 8) % 8
        // Calculate the internal uv coordinates
        val internalU = w2.toFloat() / imageRect.width().toFloat()

        // The corners (0,1),(0,0),(1,1),(1,0) are mapped below to clip space, where x becomes
        // x/0.5-1 and y becomes 1-y/0.5. This gives (-1,-1),(-1,1),(1,-1),(1,1), with y flipped.
        val touchMap = floatArrayOf(0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f)
        for (i in 0 until 8) {
            if (i and 1 == 0) {
                touchMap[i] = (touchMap[i] / 0.5f) + -1
            } else {
                touchMap[i] = 1 - (touchMap[i] / 0.5f)
            }
        }


        // The uv corners use internalU as their right edge, about 1.007 for a width of 1001. This
        // makes uv x from 0 to internalU land on clip x from -1 to 1.
        val uvMap = floatArrayOf(0f, 0f, 0f, 1f, internalU, 0f, internalU, 1f)
        // touchMapMatrix lives in the companion object, so every BrushLayer shares it and the most
        // recent glSetup decides its mapping.
        touchMapMatrix.setPolyToPoly(uvMap, 0, touchMap, 0, 4)

        paintChunkDrawer = BrushPathRenderer().apply {
            chunkShader = ChunkShader()
            brushShader = BrushShader()
        }
        imageShape = GlFilterChain(0)
        stageShape = ShaderProgram(true)
        return true
    }

    //region Draw
    private lateinit var imageShape: GlFilterChain
    private lateinit var stageShape: ShaderProgram

    private lateinit var glDrawScissor: GlScissor
    private lateinit var glDisplayScissor: GlScissor

    private lateinit var paintChunkDrawer: BrushPathRenderer
    //endregion

    //region onAttachedToUI / onDetachedFromUI
    override fun onAttachedToUI(stateHandler: StateHandler) {
        super.onAttachedToUI(stateHandler)
        // Registers for painting changes. onDetachedFromUI removes the listener again under the
        // listener set's lock, before the base detach.
        painting.listeners.add(this)
    }

    override fun onDetachedFromUI(stateHandler: StateHandler) {
        val listenerSet = painting.listeners
        val lock = listenerSet.lock
        lock.lock()
        listenerSet.items.remove(this)
        lock.unlock()
        super.onDetachedFromUI(stateHandler)
    }
    //endregion

    private val chunkLimit = intArrayOf(CHUNKS_PER_FRAME)
    /**
     * Draws chunks until the per-frame budget runs out, then composites the result. chunkLimit is
     * a one-element array passed to draw, and a negative value left in it after a call counts as
     * an exhausted budget.
     */
    override fun onDrawLayer(requested: RenderRequest) {
        var isIncomplete = false

        // A resize discards the cached buffer, so it also forces a redraw.
        needsRedraw = needsRedraw || updateBufferSize()

        glDrawScissor.enable()
        val paintChunks = painting.paintChunks
        // The chunk list stays locked until the finally, so its size and entries stay consistent
        // across the loop.
        paintChunks.reentrantLock.lock()
        try {

            if (needsRedraw) {
                drawProgress = 0f
                // this block clears the cached frameBufferTexture and restarts at the first paintChunk
                try {
                    frameBufferTexture.apply {
                        startRecordAt(0, true)

                        // Always resets chunkIndex to 0. With 3 chunks and chunkIndex 7, min gives
                        // 2 and the loop counts down to 0. With an empty list, min gives -1, the
                        // loop is skipped, and max lifts it to 0.
                        chunkIndex = Math.min(chunkIndex, paintChunks.size() - 1)
                        while (chunkIndex > 0) {
                            chunkIndex--
                        }
                        chunkIndex = Math.max(chunkIndex, 0)

                        needsRedraw = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    frameBufferTexture.stopRecord()
                }

            }

            // The budget is refilled every frame.
            chunkLimit[0] = CHUNKS_PER_FRAME
            while (chunkIndex < paintChunks.size()) {
                val chunk = paintChunks[chunkIndex]
                paintChunkDrawer.setChunk(chunk, relativeBufferContext)
                // Passes true only when the chunk starts at progress 0. A partly drawn chunk
                // continues with false.
                chunkBufferTexture.startRecord(drawProgress == 0f)

                drawProgress = paintChunkDrawer.draw(touchMapMatrix, drawProgress, chunkLimit)
                // Stops when the budget ran out or at the last chunk. The last chunk is never
                // merged: it stays in chunkBufferTexture, and later frames continue it from
                // chunkIndex without touching frameBufferTexture.
                if (chunkLimit[0] < 0 || chunkIndex >= paintChunks.size() - 1) {
                    isIncomplete = chunkLimit[0] < 0
                    chunkBufferTexture.stopRecord()
                    break
                } else {
                    // release chunkBufferTexture
                    chunkBufferTexture.stopRecord()
                    drawProgress = 0f
                    chunkIndex++
                    try {
                        // draw the local buffer to frameBufferTexture
                        frameBufferTexture.apply {
                            // The completed chunk buffer is drawn as a four-vertex strip into
                            // frameBufferTexture. The flag here is false, unlike the true used in
                            // the reset above.
                            startRecordAt(0, false)
                            stageShape.enable(paintChunkDrawer.getDrawProgram(chunkBufferTexture))
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                            stageShape.disable()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        frameBufferTexture.stopRecord()
                    }
                }
            }


            // The display rect is the image rect widened by paddedWidth, to match the internalU
            // mapping.
            val mat = PooledRect.obtain()
            mat.set(imageRect)
            // Append drawing space
            mat.setRight(mat.right + paddedWidth)

            imageShape.setShape(mat, requested.worldMatrix, requested.viewProjection)
            mat.recycle()

            val transformatiomMatrix = transformSettings.value.getCropRect(requested.worldMatrix)
            // Clips on-screen output to the crop rect.
            glDisplayScissor.setClipRect(transformatiomMatrix, requested.viewProjection)

            transformatiomMatrix.recycle()
            glDisplayScissor.enable()
            GlStateUtil.setupBlendMode()
            val displayScissor = glDisplayScissor

            run {
                imageShape.enable(shapeDrawProgram)
                shapeDrawProgram.setUniformImage(frameBufferTexture)
                imageShape.draw()
                imageShape.disable()
            }

            // Nonzero progress means a chunk remains in chunkBufferTexture outside the cached
            // buffer, so it is drawn on top.
            if (drawProgress != 0f) {
                imageShape.enable(paintChunkDrawer.getDrawProgram(chunkBufferTexture))
                imageShape.draw()
                imageShape.disable()
            }
            displayScissor.disable()
        } finally {
            paintChunks.unlock()
        }

        // When the budget ran out, the frame is marked incomplete and another render continues
        // from chunkIndex.
        if (isIncomplete) {
            flagAsIncomplete()
            render()
        }
        glDisplayScissor.disable()
    }

    override fun onMotionEvent(event: TouchEvent) {
        if (!brushSettings.isInEditMode()) {
            return
        }

        // A new touch closes any open path and starts a stroke with the current size, hardness and
        // color.
        if (event.isStart) {
            painting.closePath()
            painting.startPath(BrushStroke(brushSettings.brushSize, brushSettings.brushHardness, brushSettings.brushColor))
            isPainting = true
        }
        if (isPainting) {
            val pointF = event.obtainPosition()
            touchPoint[0] = pointF.x
            touchPoint[1] = pointF.y
            pointF.recycle()

            val originImageCon = relativeImageContext
            // Normalized to the image rect. For example, left 100, width 400 and touch x 300 give
            // 0.5.
            touchPoint[0] = ((touchPoint[0] - originImageCon.left) / originImageCon.width).toFloat()
            touchPoint[1] = ((touchPoint[1] - originImageCon.top) / originImageCon.height).toFloat()
            painting.addPoint(touchPoint[0], touchPoint[1])

            // On finger up the path is ended. An extra render is requested if endPath returns
            // true, besides the render at the end.
            if (event.motionEvent.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
                if (painting.endPath()) {
                    render()
                }
                isPainting = false
            }
            render()
        }
    }

    override fun onWorldTransformationChanged(showState: EditorShowState) {
        super.onWorldTransformationChanged(showState)
    }


    /**
     * Any two BrushLayer instances compare equal, whatever their state.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && BrushLayer::class.java == other.javaClass
    }

    /**
     * Output is positioned by imageRect and clipped to the crop through glDisplayScissor instead.
     */
    override fun isRelativeToCrop(): Boolean {
        return false
    }

    companion object {
        /**
         * Chunk budget per frame, placed in chunkLimit before each drawing loop.
         */
        private const val CHUNKS_PER_FRAME = 5000

        /**
         * Matrix that maps the uvMap onto the touchMap
         */
        private val touchMapMatrix = PooledMatrix.obtain()

    }

    private val transformSettings: Lazy<TransformSettings> = lazy { this.stateHandler.getStateModel(TransformSettings::class.java) }
    private val imageRect = RectFactory.obtain(0, 0, 0, 0)
}
