/*
 * Each render takes the requested source. When the radius from CropMaskSettings is positive, it
 * draws the source through the round-mask shader into a framebuffer sized like the source, with
 * the source's width, height and the radius as uniforms, and returns that framebuffer instead of
 * the source.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20
import gl.ShaderProgram
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.CropMaskSettings
import render.RenderRequest

/**
 * Rounds the corners of the exported image by the radius of [CropMaskSettings]; a radius of 0
 * leaves it square.
 */
class RoxCropMaskOperation : RoxGlOperation() {

    private val program by SetupInit { ShaderProgram(ShaderProgram.ROUND_MASK, false) }
    private val target by SetupInit { GlFrameBufferTexture() }

    /**
     * Looked up from the state handler on first access and then kept, so later renders reuse the
     * same settings object.
     */
    private val cropMaskSettings: CropMaskSettings by lazy { stateHandler.getStateModel(CropMaskSettings::class.java) }

    override fun doOperation(requested: RenderRequest): GlTexture? {
        val source = sourceTextureAsRequested(requested) ?: return null
        val radius = cropMaskSettings.radius
        // A negative radius also skips all drawing; for example, -3 returns the source as is.
        if (radius <= 0) {
            return source
        }
        target.matchSize(source)
        // Cleared to transparent, so the cut corners stay empty.
        target.startRecord(0, true)
        program.useProgram()
        source.bindTexture(program.getUniformLocation("u_image"), GLES20.GL_TEXTURE0)
        GLES20.glUniform2f(program.getUniformLocation("u_size"), source.width.toFloat(), source.height.toFloat())
        GLES20.glUniform1f(program.getUniformLocation("u_radius"), radius.toFloat())
        program.draw()
        target.stopRecord()
        return target
    }

    override fun getEstimatedMemoryConsumptionFactor() = 1f
}
