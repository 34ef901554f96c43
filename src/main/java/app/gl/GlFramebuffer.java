/*
 * Owns one GL framebuffer object and its color attachments. The constructor generates the id,
 * attachTexture2 adds each texture as the next color attachment and enables drawing into all of
 * them, and close deletes the object. The caller must bind the framebuffer before attaching, and
 * every GL call needs a current context on the calling thread.
 */
package app.gl;

import android.opengl.GLES20;
import android.opengl.GLES30;

import java.io.Closeable;
import java.nio.IntBuffer;

/**
 * Convenience class to manage a OpenGL Framebuffer Object.
 */
public final class GlFramebuffer
  implements Closeable
{
  /**
   * Formats are ordered by channel count, from one to four.
   */
  static public final int[] FORMATS = {
          GLES30.GL_RED,
          GLES30.GL_RG,
          GLES20.GL_RGB,
          GLES20.GL_RGBA
  };
  static public final GlErrorChecker LOG = new GlErrorChecker("GLFrameBuffer");

  public int id;
  public final IntBuffer drawBuffers =
          IntBuffer.allocate(16);
  public int attachmentCount;

  public GlFramebuffer()
  {
    int[] ids = new int[1];
    GLES20.glGenFramebuffers(1, ids, 0);
    this.id = ids[0];
    this.attachmentCount = 0;
    LOG.checkGlError("<init>()");
  }

  public final void attachTexture2(int texture)
  {
    GlErrorChecker errorChecker = LOG;
    int[] arrayOfInt = new int[1];
    GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, arrayOfInt, 0);
    if (id != arrayOfInt[0]) {
     errorChecker.logError("Framebuffer was not bound.");
    }
    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0 + attachmentCount, 3553, texture, 0);
    // Example: on the second call attachmentCount is 1, so COLOR_ATTACHMENT1 goes into slot 1 and
    // glDrawBuffers gets a count of 2 that covers both; the 16-slot buffer caps attachments at 16.
    drawBuffers.put(attachmentCount, GLES20.GL_COLOR_ATTACHMENT0 + attachmentCount);
    GLES30.glDrawBuffers(++this.attachmentCount, this.drawBuffers);
    int statusCode = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
    if (statusCode != GLES20.GL_FRAMEBUFFER_COMPLETE) {
      errorChecker.logFatal("Framebuffer is not complete, status: " + statusCode);
      throw null;
    }
    errorChecker.checkGlError("attachTexture(...)");
  }

  @Override
  public final void close()
  {
    int fbo = id;
    if (fbo != 0) {
      GLES20.glDeleteFramebuffers(1, new int[]{fbo}, 0);
      id = 0;
    }
    drawBuffers.clear();
    attachmentCount = 0;
    LOG.checkGlError("close()");
  }
}
