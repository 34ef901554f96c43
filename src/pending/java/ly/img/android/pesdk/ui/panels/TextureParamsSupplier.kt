/*
 * Supplier that creates a new basic texture on each call, set to nearest filtering and
 * clamp-to-edge wrapping.
 */
package ly.img.android.pesdk.ui.panels

import android.opengl.GLES20
import gltexture.GlBasicTexture
import gltexture.GlTexture

object TextureParamsSupplier : () -> GlTexture {
  override fun invoke(): GlTexture {
    val glTexture: GlTexture = GlBasicTexture()
    glTexture.setTextureParameters(
      GLES20.GL_NEAREST, GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE
    )
    return glTexture
  }
}
