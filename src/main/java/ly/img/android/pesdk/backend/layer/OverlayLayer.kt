/*
 * Blends an overlay image onto the edited image on the GPU. It uses the configured blend mode and
 * intensity against the background texture passed in drawParams. render2 scales the overlay to
 * cover the transformed image rect, clips drawing to that rect with a scissor, and reloads the
 * overlay bitmap into a texture when needed. Preview requests reuse the texture until the asset
 * changes or glSetup runs again, while other requests reload it for their region each time. The
 * layer takes no touch input, does not answer clicks, and draws no UI.
 */
package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Rect
import android.opengl.GLES20
import app.asset.OverlayAsset
import canvas.GlRectMesh
import glstate.GlScissor
import ly.img.android.pesdk.backend.layer.base.TransformableLayer
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.PlaceholderBitmaps
import ly.img.android.pesdk.utils.TouchEvent
import pool.PoolScope
import geometry.PooledRect
import programs.LayerDrawProgram
import render.RenderRequest
import texture.DrawParams
import ly.img.android.opengl.textures.GlTexture

/**
 * Overlay image layer.
 */
@SuppressLint("ViewConstructor")
class OverlayLayer(handler: StateHandler, private val settings: OverlaySettings) :
    TransformableLayer(handler) {


    /**
     * Fetched from the state handler on first access.
     */
    private val transformSettings: TransformSettings by lazy {
        stateHandler.getStateModel(TransformSettings::class.java)
    }

    /**
     * Together these decide whether a preview render must reload the bitmap. glSetup clears
     * overlayLoaded, which forces a reload on the next preview.
     */
    private var overlayLoaded = false
    private var loadedOverlayAsset: OverlayAsset? = null

    private val scissor: GlScissor by SetupInit { GlScissor() }
    private val layerRect: GlRectMesh by SetupInit { GlRectMesh() }
    private val overlayTexture: GlTexture by SetupInit { GlTexture.LINEAR() }
    private val programLayerDraw: LayerDrawProgram by SetupInit { LayerDrawProgram() }


    init {
        // onDrawUI is empty, so UI drawing is switched off for this layer.
        willDrawUi = false
    }

    /**
     * There is nothing to draw while the asset is NONE.
     */
    override fun isRenderable() = OverlayAsset.NONE != settings.overlayAsset

    override fun onDrawUI(canvas: Canvas) {}

    override fun render2(renderRequest: RenderRequest, drawParams: DrawParams) {
        val scope = PoolScope.obtain()
        val overlayAsset = settings.overlayAsset

        if (OverlayAsset.NONE != overlayAsset) {
            val imageRect = transformSettings.obtainTransformedImageRect(renderRequest.getTransformation())
            scope.add(imageRect)

            val actualImageSize = overlayAsset.overlaySource.size
            var pooledRect = PooledRect.obtain(0f, 0f, 0f, 0f)
            val imageWidth = actualImageSize.width
            val imageHeight = actualImageSize.height

            // fit the overlay so that it covers the image rect
            val imageSide: Float
            val displaySide: Float
            // The side chosen scales the overlay so it covers the rect. For example, a 1000×500
            // overlay (aspect 2) over a 300×300 rect (aspect 1) takes the height branch with a
            // factor of 500/300. That gives a 600×300 rect anchored at the top-left, and the
            // scissor cuts off the part that sticks out.
            if (imageWidth.toFloat() / imageHeight < imageRect.getAspect()) {
                imageSide = imageWidth.toFloat()
                displaySide = imageRect.width()
            } else {
                imageSide = imageHeight.toFloat()
                displaySide = imageRect.height()
            }
            val rectTransform = imageSide / displaySide

            pooledRect.setTop(imageRect.top)
            pooledRect.setLeft(imageRect.left)
            pooledRect.setRight((imageWidth / rectTransform) + imageRect.left)
            pooledRect.setBottom((imageHeight / rectTransform) + imageRect.top)
            scope.add(pooledRect)

            val contentRect = renderRequest.getRegion()

            // Non-preview requests always reload the part of the overlay that falls in their
            // region, and then draw over that whole region. Previews reload only when nothing has
            // been loaded yet or the asset has changed.
            if (!renderRequest.isPreviewMode) {
                loadOverlayBitmap(this, renderRequest, pooledRect)
                // The fitted rect stays registered with the scope, so it is still recycled after
                // pooledRect is pointed at the region.
                pooledRect = contentRect
            } else if (!overlayLoaded || loadedOverlayAsset != overlayAsset) {
                loadOverlayBitmap(this, renderRequest, pooledRect)
            }

            val glScissor = scissor
            // Limits drawing to the image rect within the request region, so overlay pixels
            // outside the image are not drawn.
            glScissor.setClip(imageRect, contentRect)
            glScissor.enable()
            layerRect.setPositionRect(pooledRect, null, contentRect)
            layerRect.setTextureRect(pooledRect, null, contentRect)

            val layerMesh = layerRect
            val layerDraw = programLayerDraw
            layerMesh.enable(layerDraw)
            val texture = overlayTexture
            if (layerDraw.uImagePosition == -1) {
                layerDraw.uImagePosition = layerDraw.getUniformLocation("u_image")
            }
            // The overlay uses texture unit 1 because unit 0 is taken by the background bound from
            // drawParams below.
            texture.bindTexture(layerDraw.uImagePosition, GLES20.GL_TEXTURE1)

            val alpha = settings.overlayIntensity
            if (layerDraw.uAlphaPosition == -1) {
                layerDraw.uAlphaPosition = layerDraw.getUniformLocation("u_alpha")
            }
            GLES20.glUniform1f(layerDraw.uAlphaPosition, alpha)

            val blendMode = settings.blendMode
            // The shader selects the blend mode by the enum's ordinal, and falls back to 0 when no
            // mode is set.
            layerDraw.setBlendModeIndex(blendMode?.ordinal ?: 0)

            if (layerDraw.uBackgroundImagePosition == -1) {
                layerDraw.uBackgroundImagePosition = layerDraw.getUniformLocation("u_backgroundImage")
            }
            drawParams.bindTexture(layerDraw.uBackgroundImagePosition, GLES20.GL_TEXTURE0)

            layerMesh.draw()
            layerMesh.disable()
            glScissor.disable()
            glScissor.disable()
        }
        scope.recycle()
    }


    override fun setImageRect(rect: Rect) {}

    override fun isRelativeToCrop(): Boolean = false

    override fun onMotionEvent(event: TouchEvent) {}

    override fun doRespondOnClick(event: TouchEvent): Boolean {
        return false
    }


    override fun glSetup(): Boolean {
        super.glSetup()
        overlayLoaded = false
        return true
    }

    companion object {

        /**
         * In preview, it asks the source for a bitmap at the request's width and height, falling
         * back to an empty bitmap. Otherwise, it asks for the part of the fitted rect inside the
         * region, falling back to NOTHING_BITMAP. In both cases it uploads the result, records the
         * loaded asset and asks for a redraw. It takes the layer as a parameter and uses
         * with(layer) to reach the layer's private texture and flags.
         */
        private fun loadOverlayBitmap(layer: OverlayLayer, renderRequest: RenderRequest, pooledRect: PooledRect) {
            with(layer) {
                val overlayAsset = settings.overlayAsset

                if (overlayAsset != OverlayAsset.NONE) {

                    val bitmap = if (renderRequest.isPreviewMode) {
                        overlayAsset.overlaySource.getBitmap(
                            renderRequest.width,
                            renderRequest.height,
                            false
                        ) ?: PlaceholderBitmaps.emptyBitmap()
                    } else {
                        overlayAsset.overlaySource.getBitmap(
                            pooledRect,
                            renderRequest.getRegion()
                        ) ?: PlaceholderBitmaps.NOTHING_BITMAP
                    }

                    overlayTexture.updateBitmap(bitmap)
                    overlayLoaded = true
                    loadedOverlayAsset = overlayAsset
                    render()
                }
            }
        }
    }

}
