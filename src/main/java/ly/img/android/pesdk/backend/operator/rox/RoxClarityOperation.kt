/*
 * Applies a clarity adjustment by drawing the source render through a clarity shader into a
 * reusable framebuffer. The shader receives the source texture, the size of one output pixel, the
 * clarity amount and a color matrix built from that amount. A clarity of exactly 0 skips the pass
 * and returns the source unchanged.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.ColorMatrix
import android.opengl.GLES20
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.opengl.programs.GlProgramClarity
import ly.img.android.pesdk.utils.LazyValue
import render.CachedRequest
import render.RenderRequest
import util.Easings

class RoxClarityOperation : RoxGlOperation() {

    private val clarityProgram by LazyValue {
        GlProgramClarity()
    }
    private val frameBufferTexture by LazyValue {
        GlFrameBufferTexture(1, 1).apply {
            setFilterAndWrap(
                GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE
            )
        }
    }

    private val colorAdjustmentSettings: ColorAdjustmentSettings by lazy {
        stateHandler.getStateModel(ColorAdjustmentSettings::class.java)
    }
    private val colorMatrix = ColorMatrix()

    /**
     * Returns the framebuffer texture, the source itself when clarity is 0, or null when no source
     * could be rendered.
     */
    override fun doOperation(requested: RenderRequest): GlTexture? {
        val sourceRequest = CachedRequest.obtainFrom(requested)
        val texture = requestSourceAsTexture(sourceRequest)
        sourceRequest.recycle()
        if (texture == null) return null

        if (colorAdjustmentSettings.clarity == 0f) {
            return texture
        }

        frameBufferTexture.apply {
            matchSize(texture)

            try {
                startRecord(0, true)
                val clarity = colorAdjustmentSettings.clarity
                clarityProgram.apply {
                    useProgram()
                    if (imageHandle == -1) {
                        imageHandle = getUniform("u_image")
                    }
                    texture.bindTexture(imageHandle, GLES20.GL_TEXTURE0)
                    // Size of one output pixel in texture coordinates. A 400-pixel-wide request
                    // gives 0.0025.
                    val pixelWidth = 1f / requested.width
                    val pixelHeight = 1f / requested.height
                    if (pixelDimensionHandle == -1) {
                        pixelDimensionHandle = getUniform("u_pixelDimension")
                    }
                    GLES20.glUniform2f(pixelDimensionHandle, pixelWidth, pixelHeight)
                    if (clarityHandle == -1) {
                        clarityHandle = getUniform("u_clarity")
                    }
                    GLES20.glUniform1f(clarityHandle, clarity)

                    // colorMatrix is a reused field, so it is reset before concatenating. Without
                    // the reset, each frame would stack onto the previous frame's matrix.
                    colorMatrix.reset()
                    colorMatrix.postConcat(ColorMatrix().apply {
                        // Clarity lowers saturation: a clarity of 1 gives 0.7, 0.5 gives 0.85, and
                        // -1 gives 1.3.
                        setSaturation(1f - 0.3f * clarity)
                    })
                    colorMatrix.postConcat(Easings.colorMatrixOf(clarity * .1f))
                    setColorMatrix(colorMatrix)

                    draw()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Recording ends in finally even when drawing throws. The exception is printed and
                // the framebuffer is still returned.
                stopRecord()
            }
            // Because apply is inline, this returns from doOperation itself, handing back the
            // framebuffer texture.
            return this
        }
    }

    override fun flagAsDirty() {
        super.flagAsDirty()
    }

    override fun getEstimatedMemoryConsumptionFactor(): Float {
        return 1f
    }

}
