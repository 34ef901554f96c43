/*
 * Each render takes the requested source and returns it unchanged when the selected filter is not
 * a ColorLutFilter or its intensity is 0 or less. Otherwise it uploads the filter's lookup bitmap
 * only when the filter differs from the last one uploaded. It then draws the source with that
 * table through the LUT shader into a framebuffer sized like the source. Setup forgets the
 * uploaded filter.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20
import app.filter.ColorLutFilter
import gl.ShaderProgram
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.FilterSettings
import render.RenderRequest

/**
 * Applies the selected lookup-table filter at its intensity; without one, or at intensity 0, the
 * source passes through.
 */
class RoxFilterOperation : RoxGlOperation() {

    private val program by SetupInit { ShaderProgram(ShaderProgram.LUT, false) }
    private val lutTexture by SetupInit { GlTexture.LINEAR() }
    private val target by SetupInit { GlFrameBufferTexture() }

    /** The filter whose table the texture holds. */
    private var loadedFilter: ColorLutFilter? = null

    private val filterSettings: FilterSettings by lazy { stateHandler.getStateModel(FilterSettings::class.java) }

    override fun setup() {
        super.setup()
        // Clearing the remembered filter makes the next render upload the lookup bitmap again
        // after setup.
        loadedFilter = null
    }

    override fun doOperation(requested: RenderRequest): GlTexture? {
        val source = sourceTextureAsRequested(requested) ?: return null
        val filter = filterSettings.getFilterValue() as? ColorLutFilter ?: return source
        val intensity = filterSettings.getFilterIntensity()
        if (intensity <= 0f) {
            return source
        }
        // Kotlin's != uses equals, so two renders with an equal filter upload the bitmap only
        // once.
        if (filter != loadedFilter) {
            lutTexture.updateBitmap(filter.lutBitmap)
            loadedFilter = filter
        }
        target.matchSize(source)
        target.startRecord(0, true)
        program.useProgram()
        source.bindTexture(program.getUniformLocation("u_image"), GLES20.GL_TEXTURE0)
        lutTexture.bindTexture(program.getUniformLocation("u_lut"), GLES20.GL_TEXTURE1)
        GLES20.glUniform1f(program.getUniformLocation("u_tiles"), filter.columns.toFloat())
        GLES20.glUniform1f(program.getUniformLocation("u_intensity"), intensity)
        program.draw()
        target.stopRecord()
        return target
    }

    override fun getEstimatedMemoryConsumptionFactor() = 1f
}
