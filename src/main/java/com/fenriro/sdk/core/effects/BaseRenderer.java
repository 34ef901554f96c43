/*
 * Draws one full-screen textured quad with a shader program that is compiled, along with its
 * vertex buffers, in the constructor. Because the constructor and every method call GLES20, they
 * must run on a thread with a current GL context. render binds the position and UV buffers, sets
 * the iTime, iResolution and iChannel0 uniforms, calls the setupRender hook, draws, and then
 * unbinds. After release the program and buffers are deleted and render must not be called.
 */
package com.fenriro.sdk.core.effects;

import android.opengl.GLES20;
import android.util.Size;

import androidx.annotation.NonNull;

import java.nio.FloatBuffer;

import app.gl2.GlUtils;

/**
 * Base class for renderers that draw a full-screen rectangle with a shader program.
 */
public abstract class BaseRenderer implements EffectRenderer {
    /**
     * Four vertices in clip space, ordered for GL_TRIANGLE_STRIP as bottom-left, bottom-right,
     * top-left, top-right, so the two triangles of the strip cover the whole viewport.
     */
    public static final float[] RECTANGLE_VERTEX =
            new float[]{
                    -1.0f, -1.0f, 0.0f,
                    1.0f, -1.0f, 0.0f,
                    -1.0f,  1.0f, 0.0f,
                    1.0f,  1.0f, 0.0f
            };
    /**
     * One UV pair for each vertex above, in the same order, mapping the texture's corners
     * (0,0)–(1,1) onto the quad.
     */
    public static final float[] RECTANGLE_TEXTURE_UV =
            {
                    0.0f, 0.0f,
                    1.0f, 0.0f,
                    0.0f, 1.0f,
                    1.0f, 1.0f
            };
    private final Size mResolution;
    protected final int mProgramHandle;
    private final int mVertexCount;
    protected final int[] mVBO;
    private final int mAttributePosition;
    private final int mAttributeTextureUV;
    private final int mUniformTime;
    private final int mUniformResolution;

    private final int mUniformSampler;

    /**
     * @param vertexShader   the OpenGL Shading Language vertex shader
     * @param fragmentShader the OpenGL Shading Language fragment shader
     */
    public BaseRenderer(@NonNull String vertexShader,
                        @NonNull String fragmentShader,
                        @NonNull Size resolution) {
        mResolution = resolution;
        mProgramHandle = GlUtils.createProgram(vertexShader, fragmentShader);
        // Three floats per vertex, so 12 / 3 = 4 vertices are drawn.
        mVertexCount = RECTANGLE_VERTEX.length / 3;
        mVBO = GlUtils.createVertexBuffers(RECTANGLE_VERTEX, RECTANGLE_TEXTURE_UV);
        // glGetAttribLocation returns -1 when the shader does not declare or use the attribute.
        // render checks for this before binding.
        mAttributePosition = GLES20.glGetAttribLocation(mProgramHandle, "position");
        mAttributeTextureUV = GLES20.glGetAttribLocation(mProgramHandle, "texCoord");
        mUniformSampler = GLES20.glGetUniformLocation(mProgramHandle, "iChannel0");
        mUniformTime = GLES20.glGetUniformLocation(mProgramHandle, "iTime");
        mUniformResolution = GLES20.glGetUniformLocation(mProgramHandle, "iResolution");
        GlUtils.checkGlError(" Load " + this);
    }

    @Override
    public void release() {
        GLES20.glDeleteProgram(mProgramHandle);
        GLES20.glDeleteBuffers(mVBO.length, mVBO, 0);
    }

    @Override
    public final void render(int texture,
                             int textureUnit,
                             @NonNull FloatBuffer matrix,
                             float time,
                             float timeFromStart) {
        GLES20.glUseProgram(mProgramHandle);
        // render expects mVBO[0] to hold positions and mVBO[1] to hold UVs. The stride of 12 is 3
        // floats × 4 bytes.
        if (mAttributePosition >= 0) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVBO[0]);
            GLES20.glVertexAttribPointer(mAttributePosition,
                    3,
                    GLES20.GL_FLOAT,
                    false,
                    12,
                    0);
            GLES20.glEnableVertexAttribArray(mAttributePosition);
        }
        if (mAttributeTextureUV >= 0) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVBO[1]);
            // The stride of 8 is 2 floats × 4 bytes for each UV pair.
            GLES20.glVertexAttribPointer(mAttributeTextureUV,
                    2,
                    GLES20.GL_FLOAT,
                    false,
                    8,
                    0);
            GLES20.glEnableVertexAttribArray(mAttributeTextureUV);
        }
        // If the shader lacks iTime or iResolution, the location is -1, and GL ignores uniform
        // calls for location -1.
        GLES20.glUniform1f(mUniformTime, time);
        GLES20.glUniform2f(mUniformResolution, mResolution.getWidth(), mResolution.getHeight());
        GlUtils.setupSampler(0,
                mUniformSampler,
                texture,
                false);
        // Called while the program is bound and after the standard uniforms are set, so an
        // override can set more uniforms before the draw.
        setupRender(time);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);
        if (mAttributePosition >= 0) {
            GLES20.glDisableVertexAttribArray(mAttributePosition);
        }
        if (mAttributeTextureUV >= 0) {
            GLES20.glDisableVertexAttribArray(mAttributeTextureUV);
        }
        // Unbinding the buffer and program afterwards keeps this renderer's state from leaking
        // into later GL calls.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glUseProgram(0);
    }

    public void setupRender(float time) {
        // subclasses may override this method to set their own shader parameters.
    }
}
