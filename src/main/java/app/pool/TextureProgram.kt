package app.pool

import android.opengl.GLES20
import app.gl2.GlUtils
import app.media5.Releasable
import java.nio.FloatBuffer

/**
 * Draws a texture (an external OES one when [externalOes] is set) through a mask: the second
 * texture, one luminance byte a pixel, is the alpha of each drawn pixel, so the frame shows only
 * inside the mask's shape. The GL program and buffers are created at construction, so a GL context
 * must be current on this thread.
 */
class TextureProgram(
    private val externalOes: Boolean
) : Releasable {

    private val program = GlUtils.createProgram(
        """
            uniform mat4 u_textureMatrix;
            uniform mat4 u_vertexMatrix;

            attribute vec4 a_position;
            attribute vec2 a_texCoord;
            attribute vec2 a_maskCoord;

            varying vec2 v_texCoord;
            varying vec2 v_maskCoord;

            void main() {
               gl_Position = u_vertexMatrix * a_position;
               v_texCoord = (u_textureMatrix * vec4(a_texCoord, 0.0, 1.0)).xy;
               v_maskCoord = a_maskCoord;
            }
        """, """
        ${if (externalOes) "#extension GL_OES_EGL_image_external : require" else ""}
        precision mediump float;

        varying vec2 v_texCoord;
        varying vec2 v_maskCoord;

        uniform ${if (externalOes) "samplerExternalOES" else "sampler2D"} s_baseMap;
        uniform sampler2D s_mask;

        void main() {
            vec4 color = texture2D(s_baseMap, v_texCoord);
            gl_FragColor = vec4(color.rgb, color.a * texture2D(s_mask, v_maskCoord).r);
        }
    """
    )

    private val positionLocation = GLES20.glGetAttribLocation(program, "a_position")
    private val texCoordLocation = GLES20.glGetAttribLocation(program, "a_texCoord")
    private val maskCoordLocation = GLES20.glGetAttribLocation(program, "a_maskCoord")
    private val baseMapLocation = GLES20.glGetUniformLocation(program, "s_baseMap")
    private val maskLocation = GLES20.glGetUniformLocation(program, "s_mask")
    private val vertexMatrixLocation = GLES20.glGetUniformLocation(program, "u_vertexMatrix")
    private val textureMatrixLocation = GLES20.glGetUniformLocation(program, "u_textureMatrix")

    /**
     * Full-target positions, texture coordinates, the vertically flipped ones, and the mask's.
     */
    private val buffers = GlUtils.createVertexBuffers(VERTEX_COORDS, TEXTURE_COORDS, TEXTURE_COORDS_FLIPPED, MASK_COORDS)

    /**
     * Draws [textures] (the frame, then its mask) over the whole target.
     */
    fun draw(flipY: Boolean, textures: IntArray, vertexMatrix: FloatArray, textureMatrix: FloatArray) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0])
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 12, 0)
        drawBound(textures[0], textures[1], flipY, vertexMatrix, textureMatrix)
    }

    /**
     * Draws the frame through its mask over a quad given in target pixels, four x, y, z vertices
     * in strip order, that [projection] places on the target.
     */
    fun drawQuad(
        vertices: FloatBuffer,
        textureId: Int,
        maskTextureId: Int,
        flipY: Boolean,
        projection: FloatArray,
        textureMatrix: FloatArray,
    ) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 12, vertices)
        drawBound(textureId, maskTextureId, flipY, projection, textureMatrix)
    }

    private fun drawBound(textureId: Int, maskTextureId: Int, flipY: Boolean, vertexMatrix: FloatArray, textureMatrix: FloatArray) {
        GLES20.glUseProgram(program)
        GLES20.glEnableVertexAttribArray(positionLocation)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, if (flipY) buffers[2] else buffers[1])
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0)
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[3])
        GLES20.glVertexAttribPointer(maskCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0)
        GLES20.glEnableVertexAttribArray(maskCoordLocation)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)

        GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMatrix, 0)
        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, textureMatrix, 0)
        GlUtils.setupSampler(0, baseMapLocation, textureId, externalOes)
        GlUtils.setupSampler(1, maskLocation, maskTextureId, false)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(texCoordLocation)
        GLES20.glDisableVertexAttribArray(maskCoordLocation)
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

        // The same pairs as TextureDrawer's, so a source turns the same way with or without a mask.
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

        // The mask was drawn from a bitmap, top row first, over the same quad.
        private val MASK_COORDS = floatArrayOf(
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
        )
    }
}
