package ly.img.android.pesdk.backend.operator.rox

import android.graphics.RectF
import android.opengl.GLES31
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.app.graphics.buffer.BufferThread
import ly.img.android.pesdk.backend.decoder.ImageSize
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.WatermarkSettings
import ly.img.android.pesdk.backend.operator.rox.models.RenderRequest
import ly.img.android.pesdk.backend.operator.rox.models.RenderRequestPool
import ui.state.AnchorPoint
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.PoolScope
import ly.img.android.pesdk.utils.PooledRect
import ly.img.android.pesdk.utils.ThreadUtils
import kotlin.math.abs
import kotlin.math.min

class RoxWatermarkOperation : RoxGlOperation() {

    // STATE =======================================================================================
    private val watermarkSettings: WatermarkSettings by lazy { stateHandler.getStateModel(WatermarkSettings::class.java) }

    private val transformSettings: TransformSettings by lazy { stateHandler.getStateModel(TransformSettings::class.java) }

    // Setup variables
    private var bitmapLoaded = false
    private var renderPending = false
    private var lastWidth = -1f
    private var lastHeight = -1f

    private val shapeDrawProgram by SetupInit { GlProgramShapeDraw() }
    private val watermarkTexture by SetupInit { GlImageTexture.LINEAR() }
    private val watermarkRect by SetupInit { GlRect() }

    private val frameBufferTexture by SetupInit {
        GlFrameBufferTexture(1, 1).apply {
            setFilterAndWrap(GLES31.GL_LINEAR, GLES31.GL_LINEAR, GLES31.GL_CLAMP_TO_EDGE, GLES31.GL_CLAMP_TO_EDGE)
        }
    }

    private var bitmapSize: ImageSize? = null

    private var forceUpdate = false

    private val watermarkRenderer = WatermarkRenderer()


    override fun doOperation(requested: RenderRequest): GlTexture {
        val scope = PoolScope.obtain()
        val sourceRequest = RenderRequestPool.obtain(requested)
        val source = requestSourceAsTexture(sourceRequest)
        sourceRequest.recycle()

        if (watermarkSettings.image != null) {
            val targetSize = transformSettings.obtainImageRect(requested.transformation())
            // Chained into the scope so scope.recycle() also returns targetSize to its pool.
            scope.lastPooled.setNextPooled(targetSize)
            scope.lastPooled = targetSize

            val width = targetSize.width()
            val height = targetSize.height()

            // Starts a new watermark bitmap load only when none is running and the size has
            // changed enough. Triggers are a forced update, the first frame after setup (-1), or a
            // change of at least MIN_SIZE on either side. For example, 1000 to 1100 wide keeps the
            // old bitmap, but 1000 to 1130 reloads it.
            if (!renderPending && (
                            forceUpdate ||
                                    (lastWidth == -1f ||
                                            lastHeight == -1f ||
                                            abs(width - lastWidth) >= MIN_SIZE ||
                                            abs(height - lastHeight) >= MIN_SIZE)
                            )
            ) {
                // Set before the load starts so later frames don't start a second renderer. It is
                // cleared at the end of run().
                renderPending = true
                forceUpdate = false
                lastWidth = width
                lastHeight = height

                // Preview loads on a background thread so frames keep flowing. Otherwise run()
                // executes on the calling thread, so bitmapLoaded can already be true below in
                // this same pass.
                if (requested.isPreviewMode()) watermarkRenderer.runAsync() else watermarkRenderer.run()
            }

            if (bitmapLoaded) {
                val visibleImageRect = requested.visibleRect()

                // Inset and size scale with the shorter side of the image. For example, 2000x1000
                // with insetValue 0.05 and sizeValue 0.2 gives an inset of 50 and a 200x200 box.
                val minRes = min(targetSize.width(), targetSize.height())
                val inset = minRes * watermarkSettings.insetValue
                val imageSize = (minRes * watermarkSettings.sizeValue)

                // Fits the watermark's aspect ratio into the square box. The cached bitmapSize is
                // preferred over the texture size.
                val watermarkRect = PooledRect.obtainFitRect(
                    (bitmapSize?.width ?: watermarkTexture.width).toDouble(),
                    (bitmapSize?.height ?: watermarkTexture.height).toDouble(),
                    imageSize.toDouble(),
                    imageSize.toDouble()
                )

                val anchorPoint: AnchorPoint?
                val x: Float
                val y: Float
                // NONE centers the watermark with no anchor. Each corner case moves the anchor
                // inward by the inset.
                when (watermarkSettings.alignment) {
                    WatermarkSettings.Alignment.NONE -> {
                        anchorPoint = null
                        x = targetSize.centerX()
                        y = targetSize.centerY()
                    }
                    WatermarkSettings.Alignment.LEFT_TOP -> {
                        anchorPoint = AnchorPoint.TOP_LEFT
                        x = targetSize.left + inset
                        y = targetSize.top + inset
                    }
                    WatermarkSettings.Alignment.RIGHT_TOP -> {
                        anchorPoint = AnchorPoint.TOP_RIGHT
                        x = targetSize.right - inset
                        y = targetSize.top + inset
                    }
                    WatermarkSettings.Alignment.LEFT_BOTTOM -> {
                        anchorPoint = AnchorPoint.BOTTOM_LEFT
                        x = targetSize.left + inset
                        y = targetSize.bottom - inset
                    }
                    WatermarkSettings.Alignment.RIGHT_BOTTOM -> {
                        anchorPoint = AnchorPoint.BOTTOM_RIGHT
                        x = targetSize.right - inset
                        y = targetSize.bottom - inset
                    }
                }
                watermarkRect.setPosition(x, y, anchorPoint)
                watermarkRect.setAnchor(anchorPoint)

                scope.lastPooled.setNextPooled(watermarkRect)
                scope.lastPooled = watermarkRect

                // If the watermark is outside the visible area, nothing is drawn and the source
                // texture is returned unchanged.
                if (RectF.intersects(visibleImageRect, watermarkRect)) {
                    // The draw layers position relative to the requested rectangle
                    this.watermarkRect.setShape(watermarkRect, visibleRect = visibleImageRect)

                    val frameBufferTexture = frameBufferTexture
                    // The watermark is drawn onto a copy, so the source texture is never modified.
                    frameBufferTexture.copyTexture(source)

                    // Bind framebuffer
                    try {
                        frameBufferTexture.startRecord(0, false)
                        this.watermarkRect.enable(shapeDrawProgram)
                        shapeDrawProgram.setUniformImage(watermarkTexture)
                        this.watermarkRect.draw()
                        this.watermarkRect.disable()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Always stops recording so the framebuffer is unbound even if drawing
                        // throws.
                        frameBufferTexture.stopRecord()
                    }

                    scope.recycle()
                    return frameBufferTexture
                }
            } else {
                // The bitmap isn't ready yet, so this frame is marked incomplete and passes
                // through without the watermark.
                flagAsIncomplete()
            }
        }

        scope.recycle()
        return source
    }


    /**
     * Resets all load state for a new GL context. The next doOperation then starts a fresh bitmap
     * load because lastWidth is -1.
     */
    override fun glSetup(): Boolean {
        bitmapLoaded = false
        renderPending = false
        lastWidth = -1f
        lastHeight = -1f
        bitmapSize = null
        return true
    }

    /**
     * The identity hash keeps thread names distinct between operation instances.
     */
    private inner class WatermarkRenderer : ThreadUtils.NamedThread("${System.identityHashCode(this@RoxWatermarkOperation)}WatermarkRenderer") {
        override fun run() {
            val image = watermarkSettings.image ?: return

            // The image size is read once and cached in bitmapSize until the next glSetup.
            val imageRation = bitmapSize?.aspectRatio() ?: image.getSize().also { bitmapSize = it }.aspectRatio()
            // The longer side gets the full box size. For a box of 200, ratio 2 gives 200x100 and
            // ratio 0.5 gives 100x200.
            val imageSize =  (min(lastWidth, lastHeight) * watermarkSettings.sizeValue).let {
                return@let when {
                    imageRation > 1 -> it to it / imageRation
                    else -> it * imageRation to it
                }
            }

            image.getBitmap(
                    width = MathUtils.roundToInt(imageSize.first),
                    height = MathUtils.roundToInt(imageSize.second), lazy = true
            )?.also {
                // On a BufferThread the bitmap is set directly; otherwise it is handed to the
                // texture with postBitmap.
                if (Thread.currentThread() is BufferThread) {
                    watermarkTexture.setBitmap(it)
                } else {
                    watermarkTexture.postBitmap(it)
                }
                bitmapLoaded = true
                // Requests another render pass, which now draws the loaded watermark.
                flagAsDirty()
            }

            // Cleared even when getBitmap returns null, so a later frame can retry the load.
            renderPending = false
        }
    }

    override fun getEstimatedMemoryConsumptionFactor(): Float {
        return memoryFactor
    }

    companion object {
        /**
         * Minimum change in pixels on either side before the bitmap is reloaded.
         */
        private const val MIN_SIZE = 128L
        private const val memoryFactor = 1.5F
    }
}
