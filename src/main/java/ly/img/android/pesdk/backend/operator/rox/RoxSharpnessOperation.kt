/*
 * Sharpens the source texture by the sharpness value in ColorAdjustmentSettings. It fetches the
 * source through a pooled request and returns it unchanged when it is null or the sharpness is 0.
 * Otherwise it draws the source through the sharpness program into a reused framebuffer texture
 * sized to match. It returns that framebuffer, so its contents are overwritten on the next pass.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20
import effects.GlProgramSharpness
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.utils.LazyValue
import render.CachedRequest
import render.RenderRequest

internal class RoxSharpnessOperation : RoxGlOperation() {

  private val sharpnessProgram by LazyValue { GlProgramSharpness() }

  /**
   * Created at 1x1 and resized by matchSize before every draw. It uses linear filtering and clamps
   * at the edges.
   */
  private val frameBufferTexture by LazyValue {
    GlFrameBufferTexture(1, 1).apply {
      setFilterAndWrap(
        minFilter = GLES20.GL_LINEAR,
        magFilter = GLES20.GL_LINEAR,
        wrapS = GLES20.GL_CLAMP_TO_EDGE,
        wrapT = GLES20.GL_CLAMP_TO_EDGE
      )
    }
  }

  override fun getEstimatedMemoryConsumptionFactor() = 1f

  private val colorAdjustmentSettings: ColorAdjustmentSettings by lazy { stateHandler.getStateModel(ColorAdjustmentSettings::class.java) }

  override fun flagAsDirty() {
    super.flagAsDirty()
  }

  override fun doOperation(requested: RenderRequest): GlTexture? {
    val pooledRenderRequest = CachedRequest.obtainFrom(requested)
    val drawParams = requestSourceAsTexture(pooledRenderRequest)
    // The pooled request is recycled as soon as the source texture is obtained.
    pooledRenderRequest.recycle()
    if (drawParams == null) return null

    val ca = colorAdjustmentSettings

    val sharpness = ca.sharpness
    if (sharpness == 0.0F) {
      return drawParams
    }

    val drawTexture = frameBufferTexture
    drawTexture.matchSize(drawParams)

    try {
      drawTexture.startRecord(0, true)

      val sharpnessProgram = sharpnessProgram
      sharpnessProgram.bind()
      // A location of -1 means it has not been looked up yet, so each uniform is queried only once
      // per program.
      if (sharpnessProgram.imageLocation == -1) {
        sharpnessProgram.imageLocation = sharpnessProgram.getUniformLocation("u_image")
      }
      drawParams.bindTexture(sharpnessProgram.imageLocation, GLES20.GL_TEXTURE0)

      // Create a bunch of useful uniforms
      val widthStep = 1f / requested.width
      val heightStep = 1f / requested.height
      if (sharpnessProgram.pixelDimensionLocation == -1) {
        sharpnessProgram.pixelDimensionLocation = sharpnessProgram.getUniformLocation("u_pixelDimension")
      }
      GLES20.glUniform2f(sharpnessProgram.pixelDimensionLocation, widthStep, heightStep)
      val currentSharpness = ca.sharpness
      if (sharpnessProgram.sharpnessLocation == -1) {
        sharpnessProgram.sharpnessLocation = sharpnessProgram.getUniformLocation("u_sharpness")
      }
      GLES20.glUniform1f(sharpnessProgram.sharpnessLocation, currentSharpness)

      sharpnessProgram.draw()
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      drawTexture.stopRecord()
    }

    return frameBufferTexture
  }
}
