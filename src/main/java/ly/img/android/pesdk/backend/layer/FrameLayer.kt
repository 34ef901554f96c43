/*
 * Draws a decorative frame over the edited image with OpenGL. The frame asset from the settings is
 * drawn into a bitmap, uploaded to frameTexture, and drawn through a color-matrix shader that
 * applies the frame opacity. For preview, loadFrame builds the texture on the FrameLoad thread,
 * and setImageRect and glSetup call loadFrame. For other requests, onDrawLayer rebuilds the
 * texture for the requested region before drawing. While the layer is enabled, touch gestures pan,
 * scale and rotate the crop rect of TransformSettings, and onDrawUI dims everything outside the
 * transformed rect.
 */
package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLES20
import app.asset.FrameAsset
import canvas.GlRectMesh
import android.graphics.ColorMatrix
import frame.FrameRenderer
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.PlaceholderBitmaps
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TouchEvent
import mathutil.MathUtils
import pool.PoolScope
import geometry.PooledRect
import geometry.RectFactory
import render.RenderRequest
import shader.FrameOpacityProgram
import ly.img.android.opengl.textures.GlTexture
import texture.GlTextureLimits
import kotlin.math.min

/**
 * Frame Layer.
 *
 */
class FrameLayer(handler: StateHandler, private val settings: FrameSettings) : GlLayer(handler) {
    /**
     * Fetched from the state handler on first access, so building the layer does not touch the
     * state model.
     */
    private val transformSettings: TransformSettings by lazy {
        stateHandler.getStateModel(TransformSettings::class.java)
    }

    private val imageRect = RectF()


    /**
     * GL resources used by onDrawLayer: the quad mesh that places the frame, the texture that
     * holds the drawn frame, and the opacity shader.
     */
    private val frameRect: GlRectMesh by SetupInit { GlRectMesh() }
    private val frameTexture: GlTexture by SetupInit { GlTexture.LINEAR() }
    private val frameDrawProgram: FrameOpacityProgram by SetupInit { FrameOpacityProgram() }


    /**
     * The asset the texture was last built for. onDrawLayer reads it without taking the lock, and
     * loadFrame or the load thread replace it.
     */
    private var frameAsset: FrameAsset = settings.frameConfig

    /**
     * Draws frameSource into a bitmap sized to the target region and uploads it to frameTexture.
     * Without a render request, the frame is fitted to the on-screen transformed rect. With a
     * request, it uses the crop rect and the request's region. The method is synchronized, so a
     * rebuild from the load thread and one from onDrawLayer run one after the other.
     */
    @Synchronized
    private fun updateFrameTexture(
        frameSource: FrameAsset,
        renderRequest: RenderRequest?
    ) {
        // Gathers pooled rects and recycle actions so that scope.recycle() releases them all
        // together; an empty asset skips straight to that release.
        val scope = PoolScope.obtain()
        if (!frameSource.isEmpty()) {
            val frameDestination = if (renderRequest == null) {
                showState.transformedRect
            } else {
                transformSettings.obtainImageRect()
            }
            scope.add(frameDestination)

            // The bitmap covers the request's region when there is a request; otherwise it covers
            // the frame destination itself.
            val imageRect = renderRequest?.getRegion() ?: frameDestination

            val bitmapWidth = MathUtils.toBitmapSize(imageRect.width())
            // query the GL texture limit once
            if (GlTextureLimits.maxTextureSize == 0) {
                val sizes = IntArray(1)
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, sizes, 0)
                GlTextureLimits.maxTextureSize = sizes[0]
                GlTextureLimits.usableTextureSize = min(GlTextureLimits.maxTextureSize, GlTextureLimits.textureSizeLimit)
            }
            // Each side is capped at half the GL maximum texture size. For example, with a limit
            // of 4096, a region 3000 px wide gives a bitmap 2048 px wide.
            val width = min(bitmapWidth, GlTextureLimits.maxTextureSize / 2)
            val bitmapHeight = MathUtils.toBitmapSize(imageRect.height())
            // query the GL texture limit once
            if (GlTextureLimits.maxTextureSize == 0) {
                val sizes = IntArray(1)
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, sizes, 0)
                GlTextureLimits.maxTextureSize = sizes[0]
                GlTextureLimits.usableTextureSize = min(GlTextureLimits.maxTextureSize, GlTextureLimits.textureSizeLimit)
            }
            val bitmap = Bitmap.createBitmap(
                width,
                min(bitmapHeight, GlTextureLimits.maxTextureSize / 2),
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // Scales the drawing down when a side was capped, and never scales it up. For the 3000
            // px region in a 2048 px bitmap, the x scale is 2048 / 3000 ≈ 0.68; an uncapped side
            // is clamped to 1.
            canvas.scale(
                min(bitmap.width / imageRect.width(), 1f),
                min(bitmap.height / imageRect.height(), 1f)
            )
            // Starts from fully transparent pixels, so only the frame itself covers the image once
            // the texture is drawn.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

            val destination = RectFactory.obtain()
            // roundOut expands the float rect to the smallest integer rect that encloses it; the
            // recycle step is registered with the scope so the rect is returned after drawing.
            frameDestination.roundOut(destination)
            scope.add { RectFactory.recycle(destination) }

            FrameRenderer.drawFrame(frameSource, canvas, destination, imageRect, settings.frameScale)

            frameTexture.updateBitmap(bitmap)

        }
        scope.recycle()
    }


    /**
     * A non-empty asset is drawn on the FrameLoad thread. Until that finishes, frameAsset and the
     * texture still hold the previous frame. An empty asset switches the texture to a placeholder
     * at once and asks for a redraw.
     */
    @SuppressLint("WrongThread")
    @Synchronized
    fun loadFrame() {
        val frameSource = settings.frameConfig
        if (!frameSource.isEmpty()) {
            frameLoadThread.startTask()
        } else {
            frameAsset = frameSource
            frameTexture.updateBitmap(PlaceholderBitmaps.NOTHING_BITMAP)
            render()
        }
    }

    /**
     * Reads settings.frameConfig again when it runs, so it uses the value current at that moment.
     * It records that value as frameAsset, rebuilds the texture for the on-screen rect, and then
     * asks for a redraw.
     */
    private val frameLoadThread = object :
        ThreadUtils.NamedThread("FrameLoad") {
        @Synchronized
        override fun run() {
            val frameSource = settings.frameConfig
            frameAsset = frameSource
            updateFrameTexture(frameSource, null)
            render()
        }
    }


    /**
     * dragging is true from a gesture's first pending update until pointer-up. onDrawUI also uses
     * it to pick the dimming color.
     */
    var dragging = false
    /**
     * Crop-rect center and rotation captured when the gesture starts. Each move is applied
     * relative to these values, not added to the previous move.
     */
    var startX: Float = 0.0f
    var startY: Float = 0.0f
    var startRotation: Float = 0.0f
    /**
     * Copy of the crop rect taken at gesture start; each move rebuilds the crop from it.
     */
    private val tempRect = PooledRect.obtain()
    private val paint = Paint()

    /**
     * Reloading needs the GL objects. Before setup, this only stores the rect and redraws, and
     * glSetup does the first load.
     */
    override fun setImageRect(rect: Rect) {
        imageRect.set(rect)
        if (isSetupDone) {
            loadFrame()
        }
        render()
    }

    /**
     * Paints four bands (top, left, right and bottom) that cover everything outside the
     * transformed rect. The color is opaque black when idle and black at 0xCC alpha (about 80%)
     * while dragging.
     */
    override fun onDrawUI(canvas: Canvas) {
        super.onDrawUI(canvas)
        if (isEnabled) {
            paint.apply {
                color = if (dragging) DRAG_COLOR else IDLE_COLOR
                style = Paint.Style.FILL
            }

            val width = canvas.width.toFloat()
            val height = canvas.height.toFloat()
            val transformedRect = showState.transformedRect
            canvas.drawRect(0f, 0f, width, transformedRect.top, paint)
            canvas.drawRect(0f, transformedRect.top, transformedRect.left, transformedRect.bottom, paint)
            canvas.drawRect(transformedRect.right, transformedRect.top, width, transformedRect.bottom, paint)
            canvas.drawRect(0f, transformedRect.bottom, width, height, paint)
            // The rect from showState is pooled, so it is returned here once the bands are drawn.
            transformedRect.recycle()
        }
    }

    override fun onMotionEvent(event: TouchEvent) {
        super.onMotionEvent(event)
        if (isEnabled) {
            val imageRect = transformSettings.obtainImageRect()
            when {
                // Pointer-up ends the gesture and hands the final crop rect to showState along
                // with its current layer scale.
                event.isPointerUp -> {
                    dragging = false
                    showState.updateTransform(
                        imageRect,
                        showState.getLayerScale(),
                        false
                    )
                }
                event.pendingUpdate -> {
                    startX = imageRect.centerX()
                    startY = imageRect.centerY()
                    startRotation = transformSettings.rotation
                    tempRect.set(imageRect)
                    dragging = true
                }
                dragging -> {
                    val historyPosition = event.getHistory()
                    imageRect.set(tempRect)
                    // The gesture scale is inverted: a pinch scale of 2 halves the crop rect.
                    imageRect.scaleBy(1f / historyPosition.scale)
                    // The finger offset is subtracted from the starting center. For example, an
                    // xDiff of 50 moves the center from startX to startX − 50.
                    imageRect.setCenter(startX - historyPosition.xDiff, startY - historyPosition.yDiff)
                    transformSettings.setCropRect(imageRect)
                    transformSettings.rotation = startRotation + historyPosition.angleDiff
                    historyPosition.recycle()
                    showState.refreshTransform(false)
                }
            }
            // The crop rect obtained above is pooled and is returned after whichever branch ran.
            imageRect.recycle()
        }
    }

    override fun isRelativeToCrop(): Boolean = true

    override fun onActivated() {
        super.onActivated()
        showState.refreshTransform(true)
    }

    override fun onDeactivated() {
        super.onDeactivated()
        showState.refreshTransform(true)
    }

    /**
     * In preview, the texture built by the load thread is reused and placed at the transformed
     * image rect. For any other request, the texture is rebuilt for that request's region on this
     * thread and drawn over exactly that region.
     */
    override fun onDrawLayer(requested: RenderRequest) {
        val frameSource = frameAsset
        if (!frameSource.isEmpty()) {
            val imageRect = if (requested.isPreviewMode) {
                transformSettings.obtainTransformedImageRect(requested.getTransformation())
            } else {
                updateFrameTexture(frameSource, requested)
                PooledRect.obtainCopy(requested.getRegion())
            }

            val contentRect = requested.getRegion()

            val program = frameDrawProgram
            // resolves the texture before the program is configured
            frameTexture
            program.setUseExternalTexture(false)
            frameRect.setRect(imageRect, contentRect = contentRect)

            val glRect = frameRect
            val opacityProgram = frameDrawProgram
            glRect.enable(opacityProgram)
            val texture = frameTexture
            // A location of -1 means the uniform has not been looked up yet; after the first
            // lookup it is cached on the program.
            if (opacityProgram.uSamplerPosition == -1) {
                opacityProgram.uSamplerPosition = opacityProgram.getUniformLocation("u_image")
            }
            texture.bindTexture(opacityProgram.uSamplerPosition, GLES20.GL_TEXTURE0)
            // set color matrix
            val values = ColorMatrix().apply { setScale(1f, 1f, 1f, settings.frameOpacity) }.array
            val matrix = opacityProgram.uColorMatrix
            // ColorMatrix is a 4×5 matrix stored row by row. Copying the first four entries of
            // each row drops the offset column and leaves the 16 values of the 4×4 uniform.
            System.arraycopy(values, 0, matrix, 0, 4)
            System.arraycopy(values, 5, matrix, 4, 4)
            System.arraycopy(values, 10, matrix, 8, 4)
            System.arraycopy(values, 15, matrix, 12, 4)
            if (opacityProgram.uColorMatrixPosition == -1) {
                opacityProgram.uColorMatrixPosition = opacityProgram.getUniformLocation("u_colorMatrix")
            }
            GLES20.glUniformMatrix4fv(opacityProgram.uColorMatrixPosition, 1, false, matrix, 0)
            // set color (from offset)
            val red = values[4] / 255f
            val green = values[9] / 255f
            val blue = values[14] / 255f
            val alpha = values[19] / 255f
            if (opacityProgram.uColorOffsetPosition == -1) {
                opacityProgram.uColorOffsetPosition = opacityProgram.getUniformLocation("u_colorOffset")
            }
            GLES20.glUniform4f(opacityProgram.uColorOffsetPosition, red, green, blue, alpha)
            glRect.draw()
            glRect.disable()
            imageRect.recycle()
        }
    }

    /**
     * The first frame load happens here, once the GL resources can be created.
     */
    override fun glSetup(): Boolean {
        loadFrame()
        return true
    }

    /**
     * Any two FrameLayer instances compare equal and share one hash, so a hash-based set holds at
     * most one of them.
     */
    override fun equals(other: Any?): Boolean = other != null && FrameLayer::class.java == other.javaClass

    override fun hashCode(): Int {
        return FrameLayer::class.java.hashCode()
    }

    companion object {
        const val IDLE_COLOR = 0xFF000000.toInt()
        const val DRAG_COLOR = 0xCC000000.toInt()
    }
}
