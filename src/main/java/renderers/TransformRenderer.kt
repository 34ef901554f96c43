package renderers

import android.opengl.GLES20
import app.gl2.GlUtils
import app.media5.Releasable

/**
 * Turns a decoded YUV 4:2:0 frame, as YuvTextureUploader leaves it in textures, into RGB in the
 * bound framebuffer. Colour format 19 (planar) has Y, U and V in three one-channel textures; any
 * other (semi-planar) has Y and an interleaved U/V texture. The GL program and buffers are created
 * at construction, so a GL context must be current on this thread.
 */
class TransformRenderer : Releasable {

    private val program = GlUtils.createProgram(
        """
            uniform mat4 u_textureMatrix;
            uniform mat4 u_vertexMatrix;

            attribute vec4 a_position;
            attribute vec2 a_texCoord;

            varying vec2 v_texCoord;

            void main() {
               gl_Position = u_vertexMatrix * a_position;
               vec4 texCoord = vec4(a_texCoord, 0.0, 1.0);
               v_texCoord = (u_textureMatrix * texCoord).xy;
            }
        """, """
        precision mediump float;

        varying vec2 v_texCoord;

        uniform sampler2D s_textureY;
        uniform sampler2D s_textureU;
        uniform sampler2D s_textureV;
        uniform float u_planar;

        void main() {
            float y = texture2D(s_textureY, v_texCoord).r - 0.0625;
            vec2 uv = u_planar > 0.5
                ? vec2(texture2D(s_textureU, v_texCoord).r, texture2D(s_textureV, v_texCoord).r)
                : texture2D(s_textureU, v_texCoord).rg;
            uv -= 0.5;
            // BT.601, limited range, as the video decoders give it.
            gl_FragColor = vec4(
                1.164 * y + 1.596 * uv.y,
                1.164 * y - 0.392 * uv.x - 0.813 * uv.y,
                1.164 * y + 2.017 * uv.x,
                1.0);
        }
    """
    )

    private val positionLocation = GLES20.glGetAttribLocation(program, "a_position")
    private val texCoordLocation = GLES20.glGetAttribLocation(program, "a_texCoord")
    private val vertexMatrixLocation = GLES20.glGetUniformLocation(program, "u_vertexMatrix")
    private val textureMatrixLocation = GLES20.glGetUniformLocation(program, "u_textureMatrix")
    private val planarLocation = GLES20.glGetUniformLocation(program, "u_planar")
    private val samplerLocations = intArrayOf(
        GLES20.glGetUniformLocation(program, "s_textureY"),
        GLES20.glGetUniformLocation(program, "s_textureU"),
        GLES20.glGetUniformLocation(program, "s_textureV"),
    )

    private val buffers = GlUtils.createVertexBuffers(VERTEX_COORDS, TEXTURE_COORDS, TEXTURE_COORDS_FLIPPED)

    /**
     * Draws the frame in [textures] (Y, U/V, and V for the planar [colorFormat] 19).
     */
    fun transform(
        colorFormat: Int,
        flipY: Boolean,
        textures: IntArray,
        vertexMatrix: FloatArray,
        textureMatrix: FloatArray,
    ) {
        val planar = colorFormat == 19
        GLES20.glUseProgram(program)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0])
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 12, 0)
        GLES20.glEnableVertexAttribArray(positionLocation)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, if (flipY) buffers[2] else buffers[1])
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0)
        GLES20.glEnableVertexAttribArray(texCoordLocation)

        GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMatrix, 0)
        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, textureMatrix, 0)
        GLES20.glUniform1f(planarLocation, if (planar) 1f else 0f)
        // A semi-planar frame has no third texture; its sampler is left on unit 2 unused.
        for (unit in 0 until if (planar) 3 else 2) {
            GlUtils.setupSampler(unit, samplerLocations[unit], textures[unit], false)
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(texCoordLocation)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glUseProgram(0)
    }

    override fun release() {
        GLES20.glDeleteProgram(program)
        GLES20.glDeleteBuffers(buffers.size, buffers, 0)
    }

    companion object {
        private val VERTEX_COORDS = floatArrayOf(
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f
        )

        // The decoded rows are uploaded top row first, as a surface texture holds its frames, so
        // the unflipped draw keeps that layout.
        private val TEXTURE_COORDS = floatArrayOf(
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
        )

        private val TEXTURE_COORDS_FLIPPED = floatArrayOf(
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
        )
    }
}
