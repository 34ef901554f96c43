package com.fenriro.sdk.core.render.gl;

import static android.opengl.GLES30.*;

import app.gl.GlErrorChecker;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A full-frame quad for the text passes: positions at attribute location 0 (already in clip
 * space) and texture coordinates at location 1, as the pass-through vertex shader reads them.
 */
public class GLFrameSurfaceHandler implements Closeable {
    private static final GlErrorChecker logger = new GlErrorChecker("GLFrameSurfaceHandler");

    /**
     * x, y, z, u, v for each corner, in triangle strip order.
     */
    private static final float[] VERTICES = {
            -1f, -1f, 0f, 0f, 0f,
            1f, -1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 0f, 1f,
            1f, 1f, 0f, 1f, 1f
    };
    private static final int STRIDE = 5 * 4;

    private int mBufferId;

    public GLFrameSurfaceHandler() {
        int[] buffers = new int[1];
        glGenBuffers(1, buffers, 0);
        mBufferId = buffers[0];
        FloatBuffer data = ByteBuffer.allocateDirect(VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        data.put(VERTICES).position(0);
        glBindBuffer(GL_ARRAY_BUFFER, mBufferId);
        glBufferData(GL_ARRAY_BUFFER, VERTICES.length * 4, data, GL_STATIC_DRAW);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        logger.checkGlError("<init>()");
    }

    /**
     * Draws the quad with the shader in use into the bound framebuffer.
     */
    public void draw() {
        glBindBuffer(GL_ARRAY_BUFFER, mBufferId);
        glEnableVertexAttribArray(0);
        glVertexAttribPointer(0, 3, GL_FLOAT, false, STRIDE, 0);
        glEnableVertexAttribArray(1);
        glVertexAttribPointer(1, 2, GL_FLOAT, false, STRIDE, 3 * 4);
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glDisableVertexAttribArray(0);
        glDisableVertexAttribArray(1);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        logger.checkGlError("draw()");
    }

    @Override
    public void close() {
        // Zeroing the id makes later close calls skip deletion.
        if (mBufferId != 0) {
            glDeleteBuffers(1, new int[]{mBufferId}, 0);
            mBufferId = 0;
        }
    }
}
