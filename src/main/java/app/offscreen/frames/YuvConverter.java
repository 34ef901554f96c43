/*
 * Builds the GL objects that turn an RGBA texture into a packed YUV image: a framebuffer that
 * holds all three planes, a full-viewport quad in two vertex buffers, and a shader program whose
 * fragment stage writes four converted samples into the four channels of one output pixel.
 * OffscreenEffectThread creates it on its GL thread, sets the uniforms, draws once per plane and
 * then reads the packed target back. The constant tables supply the weights and offset for each
 * plane.
 */
package app.offscreen.frames;

import android.opengl.GLES20;
import android.util.Log;
import android.util.Size;

import app.gl2.FrameBuffer;
import app.gl2.GlUtils;

/**
 * GL resources used by {@link OffscreenEffectThread} to convert the RGBA effect result to YUV.
 */
@Deprecated
public final class YuvConverter {

    public final Size packedSize;
    public final Size packedPlaneSize;
    public final Size chromaSize;
    public final FrameBuffer packedTarget;
    public final Size inputSize;
    /**
     * The thread binds index 0 as three-float positions and index 1 as two-float texture
     * coordinates.
     */
    public final int[] vertexBuffers;
    public final int program;
    public final int positionAttrib;
    public final int texCoordAttrib;
    public final int texMatrixUniform;
    public final int baseMapUniform;
    public final int xUnitUniform;
    public final int coeffsUniform;
    public final int vertexCount;

    /**
     * Corners of a full-viewport quad in the order a triangle strip needs, with three floats per
     * vertex, so vertexCount comes out as 4.
     */
    public final static float[] VERTEX_COORDS = new float[] {
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f,  1.0f, 0.0f,
            1.0f,  1.0f, 0.0f,
    };

    /**
     * Texture coordinates paired one to one with the vertices above, before uTexMatrix transforms
     * them.
     */
    public final static float[] TEXTURE_COORDS = new float[] {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    // Each row holds the R, G, B weights and the offset for Y, U and V in turn.
    public final static float[] RGB_TO_YUV_LIMITED_A = new float[]{
            0.256788f, 0.504129f, 0.0979059f, 0.0627451f,
            -0.148223f, -0.290993f, 0.439216f, 0.501961f,
            0.439216f, -0.367788f, -0.0714274f, 0.501961f
    };

    /**
     * Same layout as the table above; the thread uploads the rows at offsets 0, 4 and 8 as the
     * coeffs uniform for the Y, U and V passes.
     */
    public final static float[] RGB_TO_YUV_BT601 = new float[]{
            0.299f, 0.587f, 0.114f, 0.0f,
            -0.16873589f, -0.3312641f, 0.5f, 0.5f,
            0.5f, -0.41868758f, -0.08131241f, 0.5f,
    };

    public final static float[] RGB_TO_YUV_ALT = new float[]{
            0.18258588f, 0.6142306f, 0.06200706f, 0.0627451f,
            -0.10064373f, -0.33857197f, 0.4392157f, 0.5019608f,
            0.4392157f, -0.39894217f, -0.040273525f, 0.5019608f
    };

    public final static float[] RGB_TO_YUV_BT709 = new float[]{
            0.2126f, 0.7152f, 0.0722f, 0.0f,
            -0.11457211f, -0.3854279f, 0.5f, 0.5019608f,
            0.5f, -0.4541529f, -0.04584709f, 0.5019608f,
    };

    public YuvConverter(final int width, final int height) {
        // Since + binds tighter than &, width is rounded up to a multiple of 8 before dividing by
        // 4: width 642 gives (649 & ~7) / 4 = 162. Height is doubled so the Y plane fills rows 0
        // to height-1 and both chroma planes stack above it; for 640x480 the target is 160x960.
        packedSize = new Size((width + 7 & ~7) / 4, height + height);
        // 4 input pixels for every 4 bytes, for the top plane
        packedPlaneSize = new Size(width / 4, height);
        // each of the 2 chroma planes, subsampled by two in both directions
        chromaSize = new Size(width / 8, height / 2);

        packedTarget = FrameBuffer.create(packedSize.getWidth(), packedSize.getHeight());
        inputSize = new Size(width, height);
        vertexBuffers = GlUtils.createVertexBuffers(VERTEX_COORDS, TEXTURE_COORDS);

        // The fragment shader reads four texels one xUnit apart, at -1.5, -0.5, +0.5 and +1.5
        // steps around tc, and writes the weighted sum plus offset for each into r, g, b and a, so
        // one output pixel carries four consecutive plane samples.
        program = GlUtils.createProgram(
            "uniform mat4 uTexMatrix;\n"
                + "attribute vec4 a_position;\n"
                + "attribute vec2 a_texCoord;\n"
                + "varying vec2 tc;\n"
                + "void main() {\n"
                + "  gl_Position = a_position;\n"
                + "  vec4 texCoord = vec4(a_texCoord, 0.0, 1.0);\n"
                + "  tc = (uTexMatrix * texCoord).xy;\n"
                + "}\n",
            "precision highp float;\n"
                + "uniform vec2 xUnit;\n"
                + "varying vec2 tc;\n"
                + "uniform vec4 coeffs;\n"
                + "uniform sampler2D s_baseMap;\n"
                + "void main()  {\n"
                + "  gl_FragColor.r = coeffs.a + dot(coeffs.rgb, texture2D(s_baseMap, tc - 1.5 * xUnit).rgb);\n"
                + "  gl_FragColor.g = coeffs.a + dot(coeffs.rgb, texture2D(s_baseMap, tc - 0.5 * xUnit).rgb);\n"
                + "  gl_FragColor.b = coeffs.a + dot(coeffs.rgb, texture2D(s_baseMap, tc + 0.5 * xUnit).rgb);\n"
                + "  gl_FragColor.a = coeffs.a + dot(coeffs.rgb, texture2D(s_baseMap, tc + 1.5 * xUnit).rgb);\n"
                + "}\n");

        // Locate attributes and uniforms
        positionAttrib = GLES20.glGetAttribLocation(program, "a_position");
        texCoordAttrib = GLES20.glGetAttribLocation(program, "a_texCoord");
        texMatrixUniform = GLES20.glGetUniformLocation(program, "uTexMatrix");
        baseMapUniform = GLES20.glGetUniformLocation(program, "s_baseMap");
        xUnitUniform = GLES20.glGetUniformLocation(program, "xUnit"); // Step between neighbouring source pixels.
        coeffsUniform = GLES20.glGetUniformLocation(program, "coeffs"); // RGB weights with the offset in the fourth component.

        vertexCount = VERTEX_COORDS.length / 3;

        // A GL error here is only logged, and construction still completes.
        final int glErrorCode = GLES20.glGetError();
        if (glErrorCode != GLES20.GL_NO_ERROR) {
            Log.w("YUVConverter.create", "OpenGL error code: " + glErrorCode);
        }
    }

    /**
     * Frees the target, the buffers and the program; call it on the thread that created them.
     */
    public void release() {
        packedTarget.release();
        GLES20.glDeleteBuffers(vertexBuffers.length, vertexBuffers, 0);
        GLES20.glDeleteProgram(program);
    }
}
