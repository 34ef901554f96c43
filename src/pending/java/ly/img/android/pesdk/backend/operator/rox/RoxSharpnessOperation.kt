package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20
import delegates.LazyValue
import effects.GlProgramSharpness
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import render.PooledRenderRequest
import render.RenderRequest
import textures.DrawParams
import textures.GlTexture3

internal class RoxSharpnessOperation : RoxGlOperation() {

  private val sharpnessProgram by LazyValue { GlProgramSharpness() }

  /**
   * Starts at 1×1 and is given the source via setTexture on each sharpened frame.
   */
  private val frameBufferTexture by LazyValue {
    DrawParams(1, 1).apply {
      setTextureParameters(
        magFilter = GLES20.GL_LINEAR,
        minFilter = GLES20.GL_LINEAR,
        wrapS = GLES20.GL_CLAMP_TO_EDGE,
        wrapT = GLES20.GL_CLAMP_TO_EDGE
      )
    }
  }

  override val estimatedMemoryConsumptionFactor = 1f

  private val colorAdjustmentSettings: ColorAdjustmentSettings by lazy { stateHandler.get(ColorAdjustmentSettings::class.java) }

  override fun flagAsDirty() {
    super.flagAsDirty()
  }

  override fun doOperation(requested: RenderRequest): GlTexture3? {
    val pooledRenderRequest = PooledRenderRequest.poolCopy(requested)
    val drawParams = requestSourceAsTexture(pooledRenderRequest)
    pooledRenderRequest.recycle()

    val ca = colorAdjustmentSettings

    val sharpness = ca.getSharpness()
    // Exactly zero skips the pass and returns the source texture unchanged.
    if (sharpness == 0.0F) {
      return drawParams
    }

    val drawTexture = frameBufferTexture
    drawTexture.setTexture(drawParams)

    try {
      drawTexture.bind(0, true)

      val sharpnessProgram = sharpnessProgram
      sharpnessProgram.bind()
      // -1 means the uniform location has not been looked up yet. It is fetched once and then
      // cached.
      if (sharpnessProgram.imageLocation == -1) {
        sharpnessProgram.imageLocation = sharpnessProgram.getUniformLocation("u_image")
      }
      drawParams.bind(sharpnessProgram.imageLocation, GLES20.GL_TEXTURE0)

      // Create a bunch of useful uniforms
      val widthStep = 1f / requested.width
      val heightStep = 1f / requested.height
      if (sharpnessProgram.pixelDimensionLocation == -1) {
        sharpnessProgram.pixelDimensionLocation = sharpnessProgram.getUniformLocation("u_pixelDimension")
      }
      GLES20.glUniform2f(sharpnessProgram.pixelDimensionLocation, widthStep, heightStep)
      val currentSharpness = ca.getSharpness()
      if (sharpnessProgram.sharpnessLocation == -1) {
        sharpnessProgram.sharpnessLocation = sharpnessProgram.getUniformLocation("u_sharpness")
      }
      GLES20.glUniform1f(sharpnessProgram.sharpnessLocation, currentSharpness)

      sharpnessProgram.unbind()
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      drawTexture.unbind()
    }

    return frameBufferTexture
  }
}
