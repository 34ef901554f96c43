package com.fenriro.sdk.core.render.gl;

import static android.opengl.GLES30.*;

import android.opengl.GLES20;
import android.opengl.GLES30;

import androidx.annotation.Keep;

import app.media.codec.VideoFrame;
import app.media.codec.CodecUtils;

import app.gl.GlErrorChecker;

import java.io.Closeable;
import java.nio.Buffer;

/**
 * Holder class for OpenGL texture object.
 */
@Keep
public class GLTexture implements Closeable {
    /**
     * Indexed by colorComponents - 1: 1 is GL_RED and 4 is GL_RGBA. Both tables must keep the same
     * order.
     */
    private static final int[] TEXTURE_FORMATS = {GL_RED, GL_RG, GL_RGB, GL_RGBA};
    private static final int[] TEXTURE_SIZED_FORMATS = {GL_R8, GL_RG8, GL_RGB8, GL_RGBA8};
    private static final GlErrorChecker logger = new GlErrorChecker("GLTexture");
    private int mTextureId;

    @Override
    public void close() {
        // Zeroing the id makes later close calls skip deletion.
        if (mTextureId != 0) {
            glDeleteTextures(1, new int[]{mTextureId}, 0);

            mTextureId = 0;
        }

        logger.checkGlError("close()");
    }

    /**
     * Set image data to texture
     *
     * @param videoFrame native image
     * @param x          x offset
     * @param y          y offset
     */
    public void setSubImageData(VideoFrame videoFrame, int x, int y) {
        setSubImageData(videoFrame.data, x, y, videoFrame.width, videoFrame.height, videoFrame.stride, CodecUtils.invertOrientation(videoFrame.rotation));
    }


    /**
     * Set image data to texture
     *
     * @param buffer          raw bytes
     * @param x               x offset
     * @param y               y offset
     * @param width           size
     * @param height          size
     * @param strideInBytes   stride in bytes
     * @param colorComponents color components count
     */
    public void setSubImageData(Buffer buffer, int x, int y, int width, int height, int strideInBytes, int colorComponents) {
        // Only updates existing storage, so setStorage must have run first and the region must fit
        // inside it. The texture must be bound to GL_TEXTURE_2D on the active unit.
        if (colorComponents < 1 || colorComponents > 4) {
            logger.logFatal("The colorComponents should be from 1 to 4. Value: " + colorComponents);

            throw new RuntimeException();
        }

        checkBound();

        final int externFormat = TEXTURE_FORMATS[colorComponents - 1];

        // Reset to 0 afterwards so later uploads in this context read tightly packed rows again.
        glPixelStorei(GLES30.GL_UNPACK_ROW_LENGTH, strideInBytes / colorComponents);
        glTexSubImage2D(GL_TEXTURE_2D, 0, x, y, width, height, externFormat, GL_UNSIGNED_BYTE, buffer);
        glPixelStorei(GLES30.GL_UNPACK_ROW_LENGTH, 0);

        logger.checkGlError("setSubImageData(...)");
    }

    /**
     * Set image data to texture
     *
     * @param buffer          raw bytes
     * @param width           size
     * @param height          size
     * @param strideInBytes   stride in bytes
     * @param colorComponents color components count
     */
    public void setImageData(Buffer buffer, int width, int height, int strideInBytes, int colorComponents) {
        setSubImageData(buffer, 0, 0, width, height, strideInBytes, colorComponents);
    }


    /**
     * Set image data to texture
     *
     * @param videoFrame native image
     */
    public void setImageData(VideoFrame videoFrame) {
        setSubImageData(videoFrame, 0, 0);
    }

    /**
     * Allocate texture storage for set image data to texture. Support only GL_TEXTURE_2D
     *
     * @param width           size
     * @param height          size
     * @param colorComponents color components count
     */
    public void setStorage(int width, int height, int colorComponents) {
        // glTexStorage2D makes the storage immutable, so a second call on the same texture raises
        // a GL error. One level is enough because the minification filter is GL_LINEAR, not a
        // mipmap filter.
        if (colorComponents < 1 || colorComponents > 4) {
            logger.logFatal("The colorComponents should be from 1 to 4. Value: " + colorComponents);

            throw new RuntimeException();
        }

        checkBound();
        GLES30.glTexStorage2D(GL_TEXTURE_2D, 1, TEXTURE_SIZED_FORMATS[colorComponents - 1], width, height);

        logger.checkGlError("setStorage(...)");
    }

    /**
     * Bind texture object in current context. Support only GL_TEXTURE_2D
     */
    public void bind() {
        glBindTexture(GL_TEXTURE_2D, mTextureId);
    }

    /**
     * Unbind texture object
     */
    public static void unbind() {
        glBindTexture(GL_TEXTURE_2D, 0);
    }

    /**
     * Get texture object identifier
     */
    public int getTextureId() {
        return mTextureId;
    }

    /**
     * Construct texture object
     */
    public GLTexture() {
        int[] textures = new int[1];

        glGenTextures(1, textures, 0);

        mTextureId = textures[0];

        if (mTextureId == 0) {
            logger.logFatal("Failed to create texture.");

            throw new RuntimeException();
        }

        // Parameters apply to the bound texture, so it is bound first. Afterwards GL_TEXTURE_2D on
        // the active unit is left at 0, not at its earlier binding.
        bind();

        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        unbind();

        logger.checkGlError("<init>(...)");
    }

    /**
     * Only logs a mismatch and never binds. The upload that follows still goes to whatever texture
     * is bound.
     */
    private void checkBound() {
        int[] bindingTexture = new int[]{0};

        GLES20.glGetIntegerv(GLES20.GL_TEXTURE_BINDING_2D, bindingTexture, 0);

        if (bindingTexture[0] != mTextureId) {
            logger.logError("Texture was not bound.");
        }
    }
}
