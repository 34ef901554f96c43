/*
 * Removes the image background on the GPU by blending the source render with a segmentation mask.
 * When a mask update is flagged, it renders a downscaled copy of the source, reads its pixels into
 * a reusable buffer and bitmap, and hands that bitmap to the segmenter. The segmenter's callback
 * later uploads the mask texture and records whether segmentation is supported. On each render, if
 * removal is enabled and the mask is supported, a mask program draws source and mask into a
 * framebuffer that becomes the output. The show state's transparency-animation flag is raised or
 * cleared to match.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Bitmap
import android.opengl.GLES20
import canvas.GlRectMesh
import ly.img.android.opengl.GlRawTextureData
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.opengl.programs.GlProgramMask
import geometry.PooledRect
import kotlin.math.roundToInt
import pool.PoolScope
import render.CachedRequest
import render.RenderRequest
import ly.img.android.pesdk.utils.LazyValue
import segmentation.BackgroundSegmenter

class RoxBackgroundRemoveOperation : RoxGlOperation() {

    companion object {
        const val EDGE_THRESHOLD = 0.02f
    }

    private val loadState: LoadState by lazy {
        stateHandler.getStateModel(LoadState::class.java)
    }
    private val editorShowState: EditorShowState by lazy {
        stateHandler.getStateModel(EditorShowState::class.java)
    }
    internal val backgroundRemovalState: BackgroundRemovalState by lazy {
        stateHandler.getStateModel(BackgroundRemovalState::class.java)
    }
    private val backgroundRemovalSettings: BackgroundRemovalSettings by lazy {
        stateHandler.getStateModel(BackgroundRemovalSettings::class.java)
    }

    private val maskProgram by LazyValue {
        GlProgramMask()
    }
    private val maskTexture by LazyValue {
        GlTexture.LINEAR()
    }
    private val maskRectangle by LazyValue {
        GlRectMesh()
    }
    private val frameBufferTexture by LazyValue {
        GlFrameBufferTexture(1, 1).apply {
            setFilterAndWrap(
                GLES20.GL_LINEAR,
                GLES20.GL_LINEAR,
                GLES20.GL_CLAMP_TO_EDGE,
                GLES20.GL_CLAMP_TO_EDGE
            )
        }
    }

    /**
     * Set from outside to request a new mask. It is cleared only when a segmentation run actually
     * starts, so a render that finds the segmenter busy leaves it set and retries on a later
     * render.
     */
    var needsMaskUpdate: Boolean = false

    private val maskCache = BackgroundSegmenter().apply {
        // Runs when the segmenter reports a result. The mask texture is replaced only for a
        // supported result, so an unsupported result keeps whatever mask was uploaded earlier. The
        // support state is written before the event is dispatched, so listeners read the new
        // value.
        maskCallback = { bitmap: Bitmap, isSupported: Boolean ->
            // 2 marks the mask as supported, 3 as unsupported
            val value = if (isSupported) {
                maskTexture.updateBitmap(bitmap)
                2
            } else {
                3
            }
            backgroundRemovalState.supportState = value

            if (value == 2) {
                backgroundRemovalState.dispatchEvent("BackgroundRemovalState.IS_SUPPORTED", false)
            } else if (value == 3) {
                backgroundRemovalState.dispatchEvent("BackgroundRemovalState.IS_UNSUPPORTED", false)
            }
        }
    }

    override fun doOperation(requested: RenderRequest): GlTexture? {
        val isBackgroundRemoved = backgroundRemovalSettings.isEnabled
        // With removal disabled and no mask pending, the source passes through untouched. Any
        // transparency animation left on from an earlier masked frame is switched off.
        if (!isBackgroundRemoved && !needsMaskUpdate) {
            if (editorShowState.hasPendingAnimation) {
                editorShowState.apply {
                    hasPendingAnimation = false
                    dispatchEvent("EditorShowState.TRANSPARENCY_STATE", false)
                }
            }
            val sourceRequest = CachedRequest.obtainFrom(requested)
            val texture = requestSourceAsTexture(sourceRequest)
            sourceRequest.recycle()
            return texture
        }

        val sourceRequest = CachedRequest.obtainFrom(requested)
        val sourceTexture = requestSourceAsTexture(sourceRequest)
        sourceRequest.recycle()
        var texture: GlTexture = sourceTexture ?: return null

        // Without a known image size no mask geometry can be built, so the unmasked source is
        // returned. This happens before the pooled scope and rect are obtained, so nothing needs
        // recycling.
        val imageSize = loadState.getImageSource()?.size ?: return texture

        val scope = PoolScope.obtain()
        // Full image bounds in pixels, used both as the mask request region and as the mesh's
        // position and texture rect.
        val texturePoolRect = PooledRect.obtain(0, 0, imageSize.width, imageSize.height)

        if (needsMaskUpdate) {
            // Preview flag of this request, passed to the segmenter along with the mask bitmap.
            val id = requested.isPreviewMode
            val requestDraw = {
                needsMaskUpdate = false
                val requestMaskRequest = CachedRequest.obtain().apply {
                    getRegion().set(texturePoolRect)
                    // Scale down so that the shorter side is about 256 pixels
                    val isPortrait = texturePoolRect.width() / texturePoolRect.height() < 1.0f
                    // For a 1024x768 image the landscape branch gives 768/256 = 3, so the request
                    // is 341x256. For 200x100 the ratio is below 1 and the max keeps downScale at
                    // 1, so small images are never scaled up.
                    val downScale = Math.max(
                        if (isPortrait) {
                            texturePoolRect.width() / 256
                        } else {
                            texturePoolRect.height() / 256
                        },
                        1.0f
                    )
                    width = (texturePoolRect.width() / downScale).roundToInt()
                    height = (texturePoolRect.height() / downScale).roundToInt()
                    isPreviewMode = requested.isPreviewMode
                }
                val maskRequestTexture = requestSourceAsTexture(requestMaskRequest) as GlFrameBufferTexture
                requestMaskRequest.recycle()
                maskRequestTexture
            }
            // Only one segmentation runs at a time. The flag is claimed atomically here, and when
            // it is already taken the whole block, including clearing needsMaskUpdate, is skipped.
            if (maskCache.busy.compareAndSet(false, true)) {
                val maskSource = requestDraw()
                // The pixel buffer and bitmap are kept on the segmenter and reused across runs.
                // The buffer is reallocated only when the mask request size changes.
                val byteBuffer = maskCache.textureBufferAllocation?.takeIf {
                    it.width == maskSource.width && it.height == maskSource.height
                } ?: GlRawTextureData(maskSource.width, maskSource.height)
                maskSource.readPixels(byteBuffer)
                maskCache.textureBufferAllocation = byteBuffer
                val bitmap = byteBuffer.toBitmap(maskCache.bitmapAllocation)
                maskCache.bitmapAllocation = bitmap
                maskCache.segment(bitmap, id)
            }
        }

        // The mask is applied only when removal is on, segmentation was reported as supported and
        // the mask texture handle passes this check. Otherwise the source texture is returned as
        // is.
        if (backgroundRemovalSettings.isEnabled && backgroundRemovalState.supportState == 2 &&
            maskTexture.textureHandle > 1
        ) {
            // Vertically flipped region of the request
            val avoidCleanRect = PooledRect.obtainIn(scope, requested.getRegion()).apply {
                set(left, bottom, right, top)
            }

            // matchSize keeps the output framebuffer at the source texture's size, so the masked
            // result replaces the source one to one.
            frameBufferTexture.apply {
                matchSize(texture)

                try {
                    // stopRecord sits in finally, so recording always ends even when drawing
                    // throws. The exception is only printed.
                    startRecord(0, true)
                    maskRectangle.apply {
                        setPositionRect(texturePoolRect, null, avoidCleanRect)
                        setTextureRect(texturePoolRect, null, avoidCleanRect)
                        enable(maskProgram)
                        // Uniform locations are looked up once and cached on the program, with -1
                        // meaning not yet looked up.
                        if (maskProgram.maskTextureHandle == -1) {
                            maskProgram.maskTextureHandle = maskProgram.getUniform("u_maskTexture")
                        }
                        // The mask goes to texture unit 1 and the image to unit 0, so the two
                        // bindings don't replace each other.
                        maskTexture.bindTexture(maskProgram.maskTextureHandle, GLES20.GL_TEXTURE1)
                        if (maskProgram.imageHandle == -1) {
                            maskProgram.imageHandle = maskProgram.getUniform("u_image")
                        }
                        texture.bindTexture(maskProgram.imageHandle, GLES20.GL_TEXTURE0)
                        draw()
                        disable()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    stopRecord()
                }

                // The event fires only when the flag changes, not on every masked frame.
                if (!editorShowState.hasPendingAnimation) {
                    editorShowState.apply {
                        hasPendingAnimation = true
                        dispatchEvent("EditorShowState.TRANSPARENCY_STATE", false)
                    }
                }
                texture = this
            }
        } else if (editorShowState.hasPendingAnimation) {
            // Masking was skipped this frame, so a transparency animation left on from an earlier
            // frame is turned off.
            editorShowState.apply {
                hasPendingAnimation = false
                dispatchEvent("EditorShowState.TRANSPARENCY_STATE", false)
            }
        }

        // The flipped rect was obtained in this scope, so recycling the scope releases it along
        // with the image rect.
        scope.recycle()
        texturePoolRect.recycle()
        return texture
    }

    override fun flagAsDirty() {
        super.flagAsDirty()
    }

    override fun getEstimatedMemoryConsumptionFactor(): Float {
        return 1f
    }

}
