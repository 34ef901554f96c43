package ly.img.android.pesdk.backend.layer

import android.graphics.Rect
import android.opengl.GLES20
import android.view.MotionEvent
import canvas.GlRectMesh
import geometry.PooledRect
import gl.ShaderProgram
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.TouchEvent
import kotlin.math.max
import kotlin.math.roundToInt
import paint.BrushStroke
import paint.PaintChunk
import paint.Painting
import programs.LayerDrawProgram
import render.RenderRequest
import shaders.BrushShader
import texture.GlTextureLimits

/**
 * Draws the painting's chunks into cached GL textures. It redraws only what changed: finished
 * chunks are merged into the frame buffer once, and the last chunk, which may still grow, is drawn
 * anew over a copy of it on each frame. The buffers cover the image and are drawn over it.
 */
internal class BrushLayer(stateHandler: StateHandler, private val brushSettings: BrushSettings) :
        GlLayer(stateHandler), Painting.PaintingListener {

    init {
        // acquire and release the chunk list lock once
        painting.paintChunks.lock()
        painting.paintChunks.size()
        painting.paintChunks.unlock()
    }

    val painting: Painting
        get() = brushSettings.painting

    /**
     * A removed chunk invalidates the cached frame buffer, so the whole painting must be replayed.
     */
    override fun onChunkRemoved(painting: Painting, removedChunk: PaintChunk) {
        needsRedraw = true
        render()
    }

    override fun onChunksUpdated(painting: Painting) {
        // The chunks may have been replaced (undo, redo), so the cache is rebuilt from the start.
        needsRedraw = true
        render()
    }

    override fun onChunkAdded(painting: Painting, newChunk: PaintChunk) {
        render()
    }

    override fun onPaintingUpdated(painting: Painting) {
        render()
    }

    private val shapeDrawProgram: LayerDrawProgram by SetupInit { LayerDrawProgram() }
    private val imageShape: GlRectMesh by SetupInit { GlRectMesh() }
    private val stageShape: ShaderProgram by SetupInit { ShaderProgram(ShaderProgram.DEFAULT, false) }
    private val paintChunkDrawer: BrushShader by SetupInit { BrushShader() }

    /**
     * -1 never matches a real size, so the first updateBufferSize call always creates the
     * buffers.
     */
    private var lastWidth: Int = -1
    private var lastHeight: Int = -1
    private lateinit var frameBufferTexture: GlFrameBufferTexture
    private lateinit var chunkBufferTexture: GlFrameBufferTexture

    /**
     * Returns true only when the image size changed. The buffers keep the image aspect but are
     * capped at the GL max texture size and at 4096. Example with a max of 4096 and an 8000x4000
     * image: w=4096, h=round(4096/2)=2048.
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
        val maxTextureSize = if (GlTextureLimits.maxTextureSize > 0) GlTextureLimits.maxTextureSize else 4096

        if (w > maxTextureSize) {
            w = Math.min(maxTextureSize, 4096)
            h = (w / ratio).roundToInt()
        }
        if (h > maxTextureSize) {
            h = Math.min(maxTextureSize, 4096)
            w = (h * ratio).roundToInt()
        }

        // The first call creates both textures and later calls only resize them.
        if (!::frameBufferTexture.isInitialized) {
            frameBufferTexture = GlFrameBufferTexture(w, h).apply {
                setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                        GLES20.GL_CLAMP_TO_EDGE,
                        GLES20.GL_CLAMP_TO_EDGE)
            }
            chunkBufferTexture = GlFrameBufferTexture(w, h).apply {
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


    override fun setImageRect(rect: Rect) {
        imageRect.set(rect)
        render()
    }

    private var isPainting = false
    private var needsRedraw = true
    private var chunkIndex = 0

    override fun glSetup(): Boolean {
        // Nothing is set up until setImageRect supplies a non-empty rect, and the caller sees
        // false.
        if (imageRect.isEmpty) {
            return false
        }

        // The GL resources are new, so the first draw must rebuild from chunk 0.
        needsRedraw = true
        chunkIndex = 0
        updateBufferSize()
        return true
    }

    //region onAttachedToUI / onDetachedFromUI
    override fun onAttachedToUI(stateHandler: StateHandler) {
        super.onAttachedToUI(stateHandler)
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

    /**
     * Stamps the chunk's brush along its path into the recording texture: on its first point and
     * then one stamp every brush radius (at least every pixel) along the lines between its points.
     */
    private fun drawChunk(chunk: PaintChunk, target: GlFrameBufferTexture) {
        val width = target.width.toFloat()
        val height = target.height.toFloat()
        val stroke = chunk.stroke
        val radius = max((stroke.size * max(width, height)).toFloat(), 0.5f)
        val step = max(radius, 1f)
        val count = chunk.pointCount
        if (count == 0) {
            return
        }
        var stamps = FloatArray(64)
        var stampCount = 0
        fun stamp(x: Float, y: Float) {
            if (stamps.size < stampCount * 2 + 2) {
                stamps = stamps.copyOf(stamps.size * 2)
            }
            stamps[stampCount * 2] = x
            stamps[stampCount * 2 + 1] = y
            stampCount++
        }
        val from = FloatArray(2)
        val to = FloatArray(2)
        chunk.getPoint(0, from)
        stamp(from[0] * width, from[1] * height)
        // The distance walked since the last stamp, carried over from line to line.
        var walked = 0f
        for (i in 1 until count) {
            chunk.getPoint(i, to)
            val dx = (to[0] - from[0]) * width
            val dy = (to[1] - from[1]) * height
            val length = Math.hypot(dx.toDouble(), dy.toDouble()).toFloat()
            var next = step - walked
            while (next <= length) {
                stamp(from[0] * width + dx * next / length, from[1] * height + dy * next / length)
                next += step
            }
            walked = length - (next - step)
            from[0] = to[0]
            from[1] = to[1]
        }
        paintChunkDrawer.useProgram()
        paintChunkDrawer.setBrush(stroke.color, radius, stroke.hardness)
        paintChunkDrawer.drawPoints(stamps, stampCount)
    }

    override fun onDrawLayer(requested: RenderRequest) {
        needsRedraw = needsRedraw || updateBufferSize()

        val paintChunks = painting.paintChunks
        // The chunk list stays locked for the whole draw, so its size and indices cannot change
        // between the checks and the reads.
        paintChunks.reentrantLock.lock()
        try {
            if (needsRedraw) {
                // this block clears the cached frameBufferTexture and restarts at the first paintChunk
                frameBufferTexture.startRecord(0, true)
                frameBufferTexture.stopRecord()
                chunkIndex = 0
                needsRedraw = false
            }

            // Every chunk but the last is merged into frameBufferTexture once.
            if (chunkIndex < paintChunks.size() - 1) {
                frameBufferTexture.startRecord(0, false)
                while (chunkIndex < paintChunks.size() - 1) {
                    drawChunk(paintChunks[chunkIndex], frameBufferTexture)
                    chunkIndex++
                }
                frameBufferTexture.stopRecord()
            }

            // The last chunk can keep growing, so it is drawn over a copy of the frame each time.
            chunkBufferTexture.startRecord(0, true)
            stageShape.useProgram()
            frameBufferTexture.bindTexture(stageShape.getUniformLocation("u_image"), GLES20.GL_TEXTURE0)
            stageShape.draw()
            if (chunkIndex < paintChunks.size()) {
                drawChunk(paintChunks[chunkIndex], chunkBufferTexture)
            }
            chunkBufferTexture.stopRecord()
        } finally {
            paintChunks.unlock()
        }

        // The buffer covers the whole image, placed as the request shows the image.
        val mat = PooledRect.obtain()
        mat.set(imageRect)
        requested.getTransformation().mapRect(mat)
        imageShape.setRect(mat, requested.getRegion())
        mat.recycle()

        imageShape.enable(shapeDrawProgram)
        if (shapeDrawProgram.uImagePosition == -1) {
            shapeDrawProgram.uImagePosition = shapeDrawProgram.getUniformLocation("u_image")
        }
        chunkBufferTexture.bindTexture(shapeDrawProgram.uImagePosition, GLES20.GL_TEXTURE0)
        imageShape.draw()
        imageShape.disable()
    }

    override fun onMotionEvent(event: TouchEvent) {
        if (!brushSettings.isInEditMode()) {
            return
        }

        if (event.motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
            // Any stroke still open is closed before a new one starts.
            painting.closePath()
            painting.startPath(BrushStroke(brushSettings.brushSize, brushSettings.brushHardness, brushSettings.brushColor))
            isPainting = true
        }
        if (isPainting) {
            // The touch on the preview, mapped back onto the image.
            val touchPoint = floatArrayOf(event.motionEvent.getX(0), event.motionEvent.getY(0))
            val screenToImage = imageToScreenUITransformation.inverted()
            screenToImage.mapPoints(touchPoint)
            screenToImage.recycle()

            // Normalises to 0..1 within the image rect. For example, with left 100 and width 400,
            // x=300 gives 0.5.
            touchPoint[0] = (touchPoint[0] - imageRect.left) / imageRect.width()
            touchPoint[1] = (touchPoint[1] - imageRect.top) / imageRect.height()
            painting.addPoint(touchPoint[0], touchPoint[1])

            // ACTION_MASK strips the pointer-index bits, so only the action itself is compared.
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


    override fun equals(other: Any?): Boolean {
        // Any two BrushLayer instances compare equal.
        return other != null && BrushLayer::class.java == other.javaClass
    }

    override fun isRelativeToCrop(): Boolean {
        return false
    }

    private val imageRect = Rect()
}
