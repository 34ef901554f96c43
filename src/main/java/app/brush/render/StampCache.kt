/*
 * Holds per-brush stamp state for BrushPathRenderer: the scaled size, a per-stamp alpha derived
 * from hardness, size and spacing, and the GL texture and StampShader used to draw each stamp.
 * createStamp must run before bindShader. createStamp builds the texture once by recording a
 * HardnessShader pass, and bindShader then binds that texture and sets the alpha and size
 * uniforms. stampBitmap and paint offer a Canvas-based round stamp, and the bitmap is built only
 * on first access.
 */
package app.brush.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.opengl.GLES20
import gl.HardnessShader
import gl.StampShader
import paint.BrushStroke
import textures.DrawParams
import kotlin.math.roundToInt
import ly.img.android.pesdk.utils.RelativeContext

internal class StampCache(val brush: BrushStroke, val relativeContext: RelativeContext) {

  /**
   * Brush size in scaled units: size 10 at sizeScale 2 gives 20.
   */
  val size: Double = brush.size * relativeContext.sizeScale
  val drawSize: Double = size

  // Soft round stamp: opaque white in the middle, fading to transparent from the hardness radius on.
  val stampBitmap = lazy {
    // The radius is capped at 2048 so the bitmap side stays at most 4096; r = 10 gives a 20 by 20
    // bitmap.
    val r = kotlin.math.min((brush.size * relativeContext.sizeScale).toFloat(), 2048f)
    val bitmap = Bitmap.createBitmap((r * 2.0).roundToInt(), (r * 2.0).roundToInt(), Bitmap.Config.ARGB_8888)
    Canvas(bitmap).run {
      val p = Paint()
      p.style = Paint.Style.FILL
      p.isAntiAlias = true
      p.shader = RadialGradient(r, r, r, intArrayOf(-0x1, 0xFFFFFF),
          floatArrayOf(brush.hardness.toFloat(), 1f), Shader.TileMode.CLAMP)
      drawCircle(r, r, r, p)
    }
    bitmap
  }
  var texture: DrawParams? = null
  var shaderProgram: StampShader? = null
  var needsInit = true
  /**
   * Per-stamp opacity; lower hardness and a larger size relative to spacing both lower it.
   */
  val alpha: Int
  val paint: Paint

  init {
    // Example: hardness 0.5, size 10 and spacing 1, with 1 / relativeContext.sizeScale at most 1, gives
    // ceil(255 / (0.5 * 5 + 1)) = 73. Hardness 1 gives 255.
    alpha = kotlin.math.ceil(255 / ((1.0 - brush.hardness) * (brush.size / (Math.max(brush.spacing, 1.0 / relativeContext.sizeScale) * 2.0)) + 1.0)).toInt()
    paint = Paint().apply {
      isAntiAlias = true
      isFilterBitmap = true
      alpha = this@StampCache.alpha
    }
  }

  /**
   * Returns the stamp program ready to draw and throws if createStamp has not run. stepAlpha is
   * alpha scaled to 0..1, so 73 becomes about 0.29. brushSize is the diameter, so size 10 at
   * sizeScale 2 gives 40.
   */
  fun bindShader(): StampShader {
    val shaderProgram = shaderProgram
    if (shaderProgram != null) {
      shaderProgram.use()
      if (shaderProgram.imageLoc == -1) {
        shaderProgram.imageLoc = shaderProgram.getUniformLocation("u_image")
      }
      // createStamp sets texture together with shaderProgram, so texture is present whenever this
      // branch runs.
      texture!!.bind(shaderProgram.imageLoc, GLES20.GL_TEXTURE0)

      val stepAlpha = alpha / 255f
      if (shaderProgram.stepAlphaLoc == -1) {
        shaderProgram.stepAlphaLoc = shaderProgram.getUniformLocation("u_stepAlpha")
      }
      GLES20.glUniform1f(shaderProgram.stepAlphaLoc, stepAlpha)
      val brushSize = (brush.size * 2 * relativeContext.sizeScale).toFloat()
      if (shaderProgram.brushSizeLoc == -1) {
        shaderProgram.brushSizeLoc = shaderProgram.getUniformLocation("u_brushSize")
      }
      GLES20.glUniform1f(shaderProgram.brushSizeLoc, brushSize)
    }
    return shaderProgram ?: throw RuntimeException("Call setupForGlIfNeeded()")
  }

  fun createStamp() {
    if (needsInit) {
      // Cleared before the work, so a failed recording is not retried on later draws.
      needsInit = false
      val texture = DrawParams(1, 1)
      texture.setTexParams(GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE)
      // The texture side is size times sizeScale, capped at 4096, which is half the side
      // stampBitmap uses for the same brush.
      val r = kotlin.math.min((brush.size * relativeContext.sizeScale).toFloat(), 4096f)
      val shader = HardnessShader()
      texture.setSize(r.roundToInt(), r.roundToInt())
      try {
        texture.startRecord(0, true)
        shader.use()
        var hardness = brush.hardness.toFloat()
        if (shader.hardnessLoc == -1) {
          shader.hardnessLoc = shader.getUniformLocation("u_hardness")
        }
        GLES20.glUniform1f(shader.hardnessLoc, hardness)
        if (shader.colorLoc == -1) {
          shader.colorLoc = shader.getUniformLocation("u_color")
        }
        GLES20.glUniform4f(shader.colorLoc, 1f, 1f, 1f, 1f)
        shader.release()
      } catch (e: Exception) {
        e.printStackTrace()
      } finally {
        texture.recycle()
      }
      this.texture = texture
      this.shaderProgram = StampShader()
    }
  }
}
