package ly.img.android.pesdk.backend.operator.rox

import android.graphics.ColorMatrix
import android.opengl.GLES20
import gl.ShaderProgram
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import render.RenderRequest
import kotlin.math.pow

/**
 * Applies the colour adjustments that a colour matrix gives: contrast, brightness, saturation,
 * exposure, hue, temperature and fade. With all of them neutral the source passes through.
 */
class RoxAdjustOperation : RoxGlOperation() {

    private val program by SetupInit { ShaderProgram(ShaderProgram.COLOR_MATRIX, false) }
    private val target by SetupInit { GlFrameBufferTexture() }

    private val settings: ColorAdjustmentSettings by lazy {
        stateHandler.getStateModel(ColorAdjustmentSettings::class.java)
    }

    /** The settings' colour matrix, in Android's row order (4 rows of 5, the fifth the offset). */
    private fun createColorMatrix(): ColorMatrix = ColorMatrix().apply {
        val contrast = settings.contrast
        // Contrast scales the colours around the middle grey.
        postConcat(ColorMatrix(floatArrayOf(
            contrast, 0f, 0f, 0f, (1 - contrast) * 128,
            0f, contrast, 0f, 0f, (1 - contrast) * 128,
            0f, 0f, contrast, 0f, (1 - contrast) * 128,
            0f, 0f, 0f, 1f, 0f
        )))
        val brightness = settings.brightness * 255
        postConcat(ColorMatrix(floatArrayOf(
            1f, 0f, 0f, 0f, brightness,
            0f, 1f, 0f, 0f, brightness,
            0f, 0f, 1f, 0f, brightness,
            0f, 0f, 0f, 1f, 0f
        )))
        postConcat(ColorMatrix().apply { setSaturation(1 + settings.saturation) })
        val exposure = 2f.pow(settings.exposure)
        postConcat(ColorMatrix().apply { setScale(exposure, exposure, exposure, 1f) })
        // A hue of 1 turns the colours half way round.
        postConcat(ColorMatrix().apply {
            setRotate(0, settings.hue * 180)
            postConcat(ColorMatrix().apply { setRotate(1, settings.hue * 180) })
            postConcat(ColorMatrix().apply { setRotate(2, settings.hue * 180) })
        })
        val temperature = settings.temperature * 0.2f
        postConcat(ColorMatrix().apply { setScale(1 + temperature, 1f, 1 - temperature, 1f) })
        // Fade pulls the colours towards the middle grey.
        val fade = settings.fade
        postConcat(ColorMatrix(floatArrayOf(
            1 - fade, 0f, 0f, 0f, fade * 128,
            0f, 1 - fade, 0f, 0f, fade * 128,
            0f, 0f, 1 - fade, 0f, fade * 128,
            0f, 0f, 0f, 1f, 0f
        )))
    }

    override fun doOperation(requested: RenderRequest): GlTexture? {
        val source = sourceTextureAsRequested(requested) ?: return null
        val values = createColorMatrix().array
        if (values.contentEquals(ColorMatrix().array)) {
            return source
        }
        target.matchSize(source)
        target.startRecord(0, true)
        program.useProgram()
        source.bindTexture(program.getUniformLocation("u_image"), GLES20.GL_TEXTURE0)
        // GL takes the matrix column by column, and the offset in 0 to 1.
        val matrix = FloatArray(16) { values[(it % 4) * 5 + it / 4] }
        GLES20.glUniformMatrix4fv(program.getUniformLocation("u_colorMatrix"), 1, false, matrix, 0)
        GLES20.glUniform4f(
            program.getUniformLocation("u_colorOffset"),
            values[4] / 255f, values[9] / 255f, values[14] / 255f, values[19] / 255f
        )
        program.draw()
        target.stopRecord()
        return target
    }

    override fun getEstimatedMemoryConsumptionFactor() = 1f
}
