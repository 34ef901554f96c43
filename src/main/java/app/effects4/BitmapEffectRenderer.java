/*
 * Draws a still bitmap through the shared textured-quad renderer by uploading it once into a GL
 * texture at construction. The texture is bound to unit 0 on every frame whatever the time, and
 * release deletes it after the base program and buffer.
 */
package app.effects4;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Size;

import app.gl2.GlUtils;

public final class BitmapEffectRenderer extends TextureEffectRenderer {

    public final int textureId;

    /**
     * Needs a current GL context on the calling thread; a zero texture id makes it throw before
     * textureId is assigned.
     */
    public BitmapEffectRenderer(Bitmap bitmap, Size outputSize) {
        super(outputSize);
        int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        if (textureIds[0] != 0) {
            GLES20.glBindTexture(3553, textureIds[0]);
            GLES20.glTexParameteri(3553, 10241, 9729);
            GLES20.glTexParameteri(3553, 10240, 9729);
            GLES20.glTexParameterf(3553, 10242, 33071.0F);
            GLES20.glTexParameterf(3553, 10243, 33071.0F);
            // Uploads the bitmap as level 0 of the newly bound texture, which stays bound after
            // the constructor returns.
            GLUtils.texImage2D(3553, 0, bitmap, 0);
        }
        if (textureIds[0] == 0) {
            throw new RuntimeException("Error loading texture.");
        } else {
            this.textureId = textureIds[0];
            GlUtils.checkGlError(" Load " + this);
        }
    }

    @Override
    public final void release() {
        super.release();
        GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
    }

    @Override
    public final void bindTexture(int baseMapLocation, float time) {
        GlUtils.setupSampler(0, baseMapLocation, this.textureId, false);
    }
}
