/*
 * Base operation that leaves drawing to subclasses through renderFrame. When outputCached is
 * false, it creates a fresh edge-clamped DrawParams of the operation's size, stores it in
 * cachedOutput and passes it with isCachedFrame set to true. When outputCached is true, it passes
 * false and null instead.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.opengl.GLES20;

import operation.BasicOperation;

import texture.DrawParams;
import texture.GlTexture3;

public abstract class GlScreenOperation extends BasicOperation {
  public boolean outputCached;
  public DrawParams cachedOutput;

  @Override
  public final GlTexture3 render(GlTexture3 src) {
    if (outputCached) {
      return renderFrame(src, false, null);
    } else {
      cachedOutput = new DrawParams(width, height);
      cachedOutput.setTextureParams(GLES20.GL_NEAREST, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
      return renderFrame(src, true, cachedOutput);
    }
  }

  public abstract DrawParams renderFrame(GlTexture3 src, boolean isCachedFrame, DrawParams cachedOutput);

}
