package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20
import gl.ShaderProgram
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import render.RenderRequest
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * Blurs the image outside the focused area of [FocusSettings]: outside a circle in the radial
 * mode, outside a band across the focus angle in the linear and mirrored modes, and all of it in
 * the gaussian mode. The blur is the source drawn at an eighth of its size and scaled up again.
 */
class RoxFocusOperation : RoxGlOperation() {

    private val copyProgram by SetupInit { ShaderProgram(ShaderProgram.DEFAULT, false) }
    private val focusProgram by SetupInit { ShaderProgram(ShaderProgram.FOCUS, false) }
    private val blurred by SetupInit {
        GlFrameBufferTexture().apply {
            setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE)
        }
    }
    private val target by SetupInit { GlFrameBufferTexture() }

    private val focusSettings: FocusSettings by lazy { stateHandler.getStateModel(FocusSettings::class.java) }
    private val loadState: LoadState by lazy { stateHandler.getStateModel(LoadState::class.java) }

    override fun doOperation(requested: RenderRequest): GlTexture? {
        val source = sourceTextureAsRequested(requested) ?: return null
        val mode = focusSettings.focusMode
        if (mode == FocusSettings.FocusMode.NO_FOCUS || source.width <= 0 || source.height <= 0) {
            return source
        }
        blurred.changeSize(max(source.width / 8, 1), max(source.height / 8, 1))
        blurred.startRecord(0, true)
        copyProgram.useProgram()
        source.bindTexture(copyProgram.getUniformLocation("u_image"), GLES20.GL_TEXTURE0)
        copyProgram.draw()
        blurred.stopRecord()

        // The focus is relative to the whole image; the request shows a region of it.
        val image = loadState.getSourceSize()
        val region = requested.getRegion()
        val regionWidth = if (region.isEmpty) image.width.toFloat() else region.width()
        val regionHeight = if (region.isEmpty) image.height.toFloat() else region.height()
        val longerSide = max(image.width, image.height) / regionWidth
        val radii = if (mode == FocusSettings.FocusMode.GAUSSIAN) floatArrayOf(0f, 0f) else floatArrayOf(
            focusSettings.getFocusInnerRadius().toFloat() * longerSide,
            focusSettings.getFocusOuterRadius().toFloat() * longerSide
        )
        val angle = Math.toRadians(focusSettings.focusAngle.toDouble())

        target.matchSize(source)
        target.startRecord(0, true)
        focusProgram.useProgram()
        source.bindTexture(focusProgram.getUniformLocation("u_image"), GLES20.GL_TEXTURE0)
        blurred.bindTexture(focusProgram.getUniformLocation("u_blurred"), GLES20.GL_TEXTURE1)
        GLES20.glUniform2f(
            focusProgram.getUniformLocation("u_center"),
            (focusSettings.focusX.toFloat() * image.width - region.left) / regionWidth,
            (focusSettings.focusY.toFloat() * image.height - region.top) / regionHeight
        )
        GLES20.glUniform2f(focusProgram.getUniformLocation("u_radius"), radii[0], radii[1])
        // The band runs along the angle, so the distance is measured across it.
        GLES20.glUniform2f(focusProgram.getUniformLocation("u_direction"), -sin(angle).toFloat(), cos(angle).toFloat())
        GLES20.glUniform1f(focusProgram.getUniformLocation("u_band"), if (mode == FocusSettings.FocusMode.RADIAL) 0f else 1f)
        focusProgram.draw()
        target.stopRecord()
        return target
    }

    override fun getEstimatedMemoryConsumptionFactor() = 1.5f
}
