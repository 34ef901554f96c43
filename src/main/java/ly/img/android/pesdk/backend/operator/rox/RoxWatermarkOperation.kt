/*
 * Draws a watermark image over the source texture. doOperation fetches the source and, if an image
 * is set, works out the transformed target rect. When the size has changed by at least MIN_SIZE,
 * or an update is forced, it has WatermarkRenderer load a bitmap at that size. Once the bitmap is
 * loaded, it places the watermark by alignment and inset and draws it into a framebuffer holding a
 * copy of the source. The volatile flags bitmapLoaded and renderPending are shared between the
 * render call and the loader, and glSetup resets them so that the next render starts a fresh load.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.RectF
import android.opengl.GLES31
import canvas.GlRectMesh
import geometry.PooledRect
import ly.img.android.opengl.GlThread
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.decoder.ImageSize
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.WatermarkSettings
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import pool.PoolScope
import render.CachedRequest
import render.RenderRequest
import ui.state.AnchorPoint
import ly.img.android.pesdk.utils.ThreadUtils
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

class RoxWatermarkOperation : RoxGlOperation() {

    // STATE =======================================================================================
    private val watermarkSettings: WatermarkSettings by lazy { stateHandler.getStateModel(WatermarkSettings::class.java) }

    private val transformSettings: TransformSettings by lazy { stateHandler.getStateModel(TransformSettings::class.java) }

    // Setup variables
    @Volatile
    private var bitmapLoaded = false
    /**
     * Stops a second load from starting while one is running; the renderer clears it when it
     * finishes.
     */
    @Volatile
    private var renderPending = false
    /**
     * These hold the target size used by the last load and are -1 until the first one, which
     * forces that first load.
     */
    private var lastWidth = -1f
    private var lastHeight = -1f

    private val shapeDrawProgram by SetupInit { GlProgramShapeDraw() }
    private val watermarkTexture by SetupInit { GlTexture.LINEAR() }
    private val watermarkRect by SetupInit { GlRectMesh() }

    /**
     * Starts at 1x1 with linear filtering and clamped edges; before each draw it receives a copy
     * of the source.
     */
    private val frameBufferTexture by SetupInit {
        GlFrameBufferTexture(1, 1).apply {
            setFilterAndWrap(GLES31.GL_LINEAR, GLES31.GL_LINEAR, GLES31.GL_CLAMP_TO_EDGE, GLES31.GL_CLAMP_TO_EDGE)
        }
    }

    /**
     * The renderer caches the image's size on its first load, and glSetup clears it. When it is
     * null, the fitted rect falls back to the texture's size.
     */
    @Volatile
    private var bitmapSize: ImageSize? = null

    /**
     * When true, the next doOperation starts a load even without a size change; the flag is
     * cleared as that load starts.
     */
    @JvmField
    var forceUpdate = false

    private val watermarkRenderer = WatermarkRenderer()


    override fun doOperation(requested: RenderRequest): GlTexture? {
        val scope = PoolScope.obtain()
        val sourceRequest = CachedRequest.obtainFrom(requested)
        val source = requestSourceAsTexture(sourceRequest)
        // The request is recycled as soon as the source texture has been obtained.
        sourceRequest.recycle()
        if (source == null) {
            scope.recycle()
            return null
        }

        // With no watermark image, the source is returned unchanged.
        if (watermarkSettings.read(watermarkSettings.image, 0) != null) {
            val targetSize = transformSettings.obtainTransformedImageRect(requested.getTransformation())
            // Added to the scope so scope.recycle() also returns targetSize to its pool.
            scope.add(targetSize)

            val width = targetSize.width()
            val height = targetSize.height()

            // A pending load blocks any new one. Otherwise a reload needs a forced update, a first
            // run or a change of at least 128 on either side. For example, going from 1000x800 to
            // 1100x800 changes the width by 100, so nothing reloads, while 1200x800 does reload.
            if (!renderPending && (
                            forceUpdate ||
                                    (lastWidth == -1f ||
                                            lastHeight == -1f ||
                                            abs(width - lastWidth) >= MIN_SIZE ||
                                            abs(height - lastHeight) >= MIN_SIZE)
                            )
            ) {
                renderPending = true
                forceUpdate = false
                lastWidth = width
                lastHeight = height

                // Preview hands the load to startTask, while other requests call run() directly on
                // this thread.
                if (requested.isPreviewMode) watermarkRenderer.startTask() else watermarkRenderer.run()
            }

            if (bitmapLoaded) {
                val visibleImageRect = requested.getRegion()

                // Both the inset and the box size are fractions of the shorter side. For example,
                // 1000x800 with a size of 0.2 and an inset of 0.05 gives a 160-px box and a 40-px
                // inset.
                val minRes = min(targetSize.width(), targetSize.height())
                val inset = minRes * watermarkSettings.read(watermarkSettings.insetValue, 2)
                val imageSize = (minRes * watermarkSettings.read(watermarkSettings.sizeValue, 1))

                // The rect comes from the image's size and a square box of imageSize per side. The
                // cached bitmap size is preferred, and the texture's size is used if there is
                // none.
                val watermarkRect = PooledRect.obtainFitted(
                    (bitmapSize?.width ?: watermarkTexture.width).toFloat(),
                    (bitmapSize?.height ?: watermarkTexture.height).toFloat(),
                    imageSize,
                    imageSize
                )

                val anchorPoint: AnchorPoint?
                val x: Float
                val y: Float
                // CENTER centers the watermark with no anchor. Each corner case moves the anchor
                // inward by the inset.
                when (watermarkSettings.read(watermarkSettings.alignment, 3)) {
                    WatermarkSettings.Alignment.CENTER -> {
                        anchorPoint = null
                        x = targetSize.centerX()
                        y = targetSize.centerY()
                    }
                    WatermarkSettings.Alignment.TOP_LEFT -> {
                        anchorPoint = AnchorPoint.TOP_LEFT
                        x = targetSize.left + inset
                        y = targetSize.top + inset
                    }
                    WatermarkSettings.Alignment.TOP_RIGHT -> {
                        anchorPoint = AnchorPoint.TOP_RIGHT
                        x = targetSize.right - inset
                        y = targetSize.top + inset
                    }
                    WatermarkSettings.Alignment.BOTTOM_LEFT -> {
                        anchorPoint = AnchorPoint.BOTTOM_LEFT
                        x = targetSize.left + inset
                        y = targetSize.bottom - inset
                    }
                    WatermarkSettings.Alignment.BOTTOM_RIGHT -> {
                        anchorPoint = AnchorPoint.BOTTOM_RIGHT
                        x = targetSize.right - inset
                        y = targetSize.bottom - inset
                    }
                }
                // The anchor point of the rect (its centre without one) is put on the position.
                watermarkRect.offsetTo(
                    x - watermarkRect.width() * (anchorPoint?.x ?: 0.5f),
                    y - watermarkRect.height() * (anchorPoint?.y ?: 0.5f)
                )

                scope.add(watermarkRect)

                // The watermark is drawn only if it overlaps the requested region; otherwise the
                // source is returned as it is.
                if (RectF.intersects(visibleImageRect, watermarkRect)) {
                    // The draw layers position relative to the requested rectangle
                    this.watermarkRect.setRect(watermarkRect, contentRect = visibleImageRect)

                    val frameBufferTexture = frameBufferTexture
                    // The watermark is drawn over a copy of the source held in this framebuffer,
                    // and that copy is returned.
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
                        // Runs even after a failed draw, so recording is always ended before the
                        // texture is returned.
                        frameBufferTexture.stopRecord()
                    }

                    scope.recycle()
                    return frameBufferTexture
                }
            } else {
                // The image is set but its bitmap has not loaded yet, so the result is flagged
                // incomplete and the source is returned.
                flagAsIncomplete()
            }
        }

        scope.recycle()
        return source
    }


    /**
     * Resetting these makes the next doOperation treat the size as unseen and start a new load.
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
     * Loads the watermark bitmap at the size it will be drawn, using the lastWidth and lastHeight
     * that doOperation stored before starting it.
     */
    private inner class WatermarkRenderer : ThreadUtils.NamedThread("${System.identityHashCode(this@RoxWatermarkOperation)}WatermarkRenderer") {
        override fun run() {
            val image = watermarkSettings.read(watermarkSettings.image, 0) ?: return

            // With ratio r greater than 1, the width is the box and the height is box/r; otherwise
            // the height is the box and the width is box*r. For example, a box of 160 with r of 2
            // gives 160x80, and with r of 0.5 gives 80x160.
            val imageRation = (bitmapSize ?: image.size.also { bitmapSize = it }).aspect.toFloat()
            val imageSize =  (min(lastWidth, lastHeight) * watermarkSettings.read(watermarkSettings.sizeValue, 1)).let {
                return@let when {
                    imageRation > 1 -> it to it / imageRation
                    else -> it * imageRation to it
                }
            }

            image.getBitmap(
                    width = imageSize.first.roundToInt(),
                    height = imageSize.second.roundToInt(), keepAspect = true
            )?.also {
                // On the GL thread the bitmap is set directly; otherwise it is handed to the
                // texture on the GL thread.
                if (Thread.currentThread() is GlThread) {
                    watermarkTexture.updateBitmap(it)
                } else {
                    ThreadUtils.postOnGlThread { watermarkTexture.updateBitmap(it) }
                }
                // Marking the operation loaded and dirty causes a further render, which draws the
                // watermark.
                bitmapLoaded = true
                flagAsDirty()
            }

            // This is cleared even when no bitmap came back, so a later size change can try again.
            renderPending = false
        }
    }

    override fun getEstimatedMemoryConsumptionFactor(): Float {
        return memoryFactor
    }

    /** The settings' value of the delegate, the property of that index in the settings' table. */
    private fun <T> WatermarkSettings.read(delegate: ImglySettings.SettingsDelegate<T>, index: Int): T =
        delegate.getValue(this, WatermarkSettings.PROPERTY_DESCRIPTORS[index])

    companion object {
        private const val MIN_SIZE = 128L
        private const val memoryFactor = 1.5F
    }
}
