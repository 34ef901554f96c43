package app.gl2;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import logging.LoggerHolder;

/**
 * GL helpers shared by the renderers: programs, vertex buffers, samplers, matrices and error
 * checks. Every call needs a current GL context on the calling thread.
 */
public final class GlUtils {
    private static final String TAG = "GlUtils";

    /**
     * The 4x4 identity; callers must not write to it.
     */
    public static final float[] IDENTITY_MATRIX = createMatrix();

    private GlUtils() {
    }

    /**
     * A new 4x4 identity matrix.
     */
    public static float[] createMatrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    /**
     * Compiles both shaders and links them into a program; throws with the GL log when either
     * fails.
     */
    public static int createProgram(String vertexShader, String fragmentShader) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // The shaders are no longer needed once linked into the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Could not link program: " + log);
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader " + type + ": " + log);
        }
        return shader;
    }

    /**
     * One static array buffer for each array, filled with its floats, in the given order.
     */
    public static int[] createVertexBuffers(float[]... arrays) {
        int[] buffers = new int[arrays.length];
        GLES20.glGenBuffers(buffers.length, buffers, 0);
        for (int i = 0; i < arrays.length; i++) {
            FloatBuffer data = ByteBuffer.allocateDirect(arrays[i].length * Float.BYTES)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            data.put(arrays[i]).rewind();
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[i]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, arrays[i].length * Float.BYTES, data, GLES20.GL_STATIC_DRAW);
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        return buffers;
    }

    /**
     * Fills the array buffer [buffer] with the floats, for static drawing.
     */
    public static void fillArrayBuffer(int buffer, float[] data) {
        FloatBuffer floats = ByteBuffer.allocateDirect(data.length * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        floats.put(data).rewind();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.length * Float.BYTES, floats, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Makes the framebuffer [framebuffer] the draw target, over its whole width by height.
     */
    public static void checkTexture(int framebuffer, int width, int height) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * Puts back the state that the renderers expect after outside code (the effect player) drew:
     * no program, buffer or texture bound, no depth test, culling, scissor or blending.
     */
    public static void resetState() {
        GLES20.glUseProgram(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Binds the texture to texture unit [unit] and points the sampler uniform at that unit.
     */
    public static void setupSampler(int unit, int samplerLocation, int texture, boolean externalOes) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(externalOes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(samplerLocation, unit);
    }

    /**
     * A new external (OES) texture, as a SurfaceTexture fills it: linear filtering, edges clamped.
     */
    public static int createExternalTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * A new 2D texture with linear filtering and its edges clamped, for a picture to be uploaded.
     */
    public static int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textures[0];
    }

    /**
     * Fills [textures] with new texture names.
     */
    public static void genTextures(int[] textures) {
        GLES20.glGenTextures(textures.length, textures, 0);
    }

    public static void deleteTexture(int texture) {
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
    }

    /**
     * Drops the errors that GL has recorded so far, so that the next check sees only new ones.
     */
    public static void clearGlError() {
        while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
            // drained
        }
    }

    /**
     * Throws when GL has recorded an error since the last check; [op] names the step.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e(TAG, msg);
            if (LoggerHolder.logger != null) {
                LoggerHolder.logger.log(TAG, msg);
            }
            throw new RuntimeException(msg);
        }
    }

    /**
     * Logs the step, and the GL error that it left if any, without throwing.
     */
    public static void trace(String step) {
        int error = GLES20.glGetError();
        String msg = error == GLES20.GL_NO_ERROR ? step : step + ": glError 0x" + Integer.toHexString(error);
        Log.d(TAG, msg);
    }
}
