package app.gl2;

import android.opengl.GLES20;
import android.util.Size;

/**
 * An RGBA texture of width by height with the framebuffer object that draws into it. Needs a
 * current GL context, as every GL call does.
 */
public final class FrameBuffer {
    public final int width;
    public final int height;
    public int textureId;
    public int framebufferId;

    private FrameBuffer(int width, int height, int textureId, int framebufferId) {
        this.width = width;
        this.height = height;
        this.textureId = textureId;
        this.framebufferId = framebufferId;
    }

    public static FrameBuffer create(Size size) {
        return create(size.getWidth(), size.getHeight());
    }

    public static FrameBuffer create(int width, int height) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        int texture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        int framebuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlUtils.checkGlError("FrameBuffer.create");
        return new FrameBuffer(width, height, texture, framebuffer);
    }

    /**
     * Frees the texture and the framebuffer; a second call does nothing.
     */
    public void release() {
        if (framebufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        framebufferId = 0;
        textureId = 0;
    }
}
