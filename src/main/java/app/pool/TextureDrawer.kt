package app.pool

import android.opengl.GLES20
import app.gl2.GlUtils
import app.media5.Releasable
import java.nio.FloatBuffer

/**
 * Copies a texture (an external OES one when [externalOes] is set) into the bound framebuffer
 * over the whole viewport. The GL program and buffers are created at construction, so a GL
 * context must be current on this thread.
 */
class TextureDrawer(
    private val externalOes: Boolean
) : Releasable {

    /**
     * The identity, for callers that draw without a transform; callers must not write to it.
     */
    @JvmField
    val matrix: FloatArray = GlUtils.createMatrix()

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
        ${if (externalOes) "#extension GL_OES_EGL_image_external : require" else ""}
        precision mediump float;

        varying vec2 v_texCoord;

        uniform ${if (externalOes) "samplerExternalOES" else "sampler2D"} s_baseMap;

        void main() {
            gl_FragColor = texture2D(s_baseMap, v_texCoord);
        }
    """
    )

    private val positionLocation = GLES20.glGetAttribLocation(program, "a_position")
    private val texCoordLocation = GLES20.glGetAttribLocation(program, "a_texCoord")
    private val baseMapLocation = GLES20.glGetUniformLocation(program, "s_baseMap")
    private val vertexMatrixLocation = GLES20.glGetUniformLocation(program, "u_vertexMatrix")
    private val textureMatrixLocation = GLES20.glGetUniformLocation(program, "u_textureMatrix")

    /**
     * Positions, texture coordinates, and the vertically flipped ones that draw picks by flipY.
     */
    private val buffers = GlUtils.createVertexBuffers(VERTEX_COORDS, TEXTURE_COORDS, TEXTURE_COORDS_FLIPPED)

    fun draw(
        textureId: Int,
        flipY: Boolean,
        vertexMatrix: FloatArray,
        textureMatrix: FloatArray,
    ) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0])
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 12, 0)
        drawBound(textureId, flipY, vertexMatrix, textureMatrix)
    }

    /**
     * Draws the texture over a quad given in target pixels, four x, y, z vertices in strip order,
     * that [projection] places on the target.
     */
    fun drawQuad(
        vertices: FloatBuffer,
        textureId: Int,
        flipY: Boolean,
        projection: FloatArray,
        textureMatrix: FloatArray,
    ) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 12, vertices)
        drawBound(textureId, flipY, projection, textureMatrix)
    }

    private fun drawBound(textureId: Int, flipY: Boolean, vertexMatrix: FloatArray, textureMatrix: FloatArray) {
        GLES20.glUseProgram(program)
        GLES20.glEnableVertexAttribArray(positionLocation)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, if (flipY) buffers[2] else buffers[1])
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0)
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)

        GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMatrix, 0)
        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, textureMatrix, 0)
        GlUtils.setupSampler(0, baseMapLocation, textureId, externalOes)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(texCoordLocation)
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

        // The same pair as BlurEffectRenderer's, so a pass drawn with either turns the picture
        // the same way.
        private val TEXTURE_COORDS = floatArrayOf(
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
        )

        private val TEXTURE_COORDS_FLIPPED = floatArrayOf(
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
        )
    }
}
