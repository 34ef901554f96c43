/*
 * Runs one weighted, symmetric sampling pass of a texture over a full-screen quad, the building
 * block of a blur. Construction compiles the program, looks up the attribute and uniform locations
 * and fills three vertex buffers, so a GL context must be current. draw then binds that state,
 * sets the per-pass uniforms, draws four vertices as a triangle strip and unbinds everything
 * again. release frees the program and the buffers.
 */
package app.pool

import android.opengl.GLES20
import app.gl2.GlUtils
import app.media5.Releasable

class BlurEffectRenderer(
    private val externalOes: Boolean
) : Releasable {

    /**
     * For each step i, the fragment shader adds weights[i] times the sum of two taps at plus and
     * minus offsets[i] texels. With weights [0.4, 0.1] and offsets [0, 2], the centre counts 0.8
     * and each texel two away counts 0.1, so the weights must allow for the doubled tap.
     * externalOes switches in the OES extension and sampler.
     */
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
    
        const int MAX_STEP_COUNT = 16;

        varying vec2 v_texCoord;

        uniform ${if (externalOes) "samplerExternalOES" else "sampler2D"} s_baseMap;
    
        uniform vec2 u_texelSize;
        uniform int u_stepCount;
        uniform float u_weights[MAX_STEP_COUNT];
        uniform float u_offsets[MAX_STEP_COUNT];

        void main() {
            vec4 color = vec4(0.0);
            for(int i = 0; i < u_stepCount; i++) {
                vec2 offset = u_offsets[i] * u_texelSize;
                vec4 texColor = texture2D(s_baseMap, v_texCoord + offset) + texture2D(s_baseMap, v_texCoord - offset);
                color += u_weights[i] * texColor;
            }
            gl_FragColor = color;
        }
    """
    )

    private val positionLocation = GLES20.glGetAttribLocation(program, "a_position")
    private val texCoordLocation = GLES20.glGetAttribLocation(program, "a_texCoord")

    private val baseMapLocation = GLES20.glGetUniformLocation(program, "s_baseMap")
    private val vertexMatrixLocation = GLES20.glGetUniformLocation(program, "u_vertexMatrix")
    private val textureMatrixLocation = GLES20.glGetUniformLocation(program, "u_textureMatrix")

    private val texelSizeLocation = GLES20.glGetUniformLocation(program, "u_texelSize")
    private val stepCountLocation = GLES20.glGetUniformLocation(program, "u_stepCount")
    private val weightsLocation = GLES20.glGetUniformLocation(program, "u_weights")
    private val offsetsLocation = GLES20.glGetUniformLocation(program, "u_offsets")

    /**
     * Buffer 0 holds the positions, buffer 1 the texture coordinates and buffer 2 the vertically
     * flipped coordinates that flipY selects.
     */
    private val buffers = IntArray(3).apply {
        GLES20.glGenBuffers(size, this, 0)
        GlUtils.fillArrayBuffer(get(0), VERTEX_COORDS)
        GlUtils.fillArrayBuffer(get(1), TEXTURE_COORDS)
        GlUtils.fillArrayBuffer(get(2), TEXTURE_COORDS_FLIPPED)
    }

    fun draw(
        textureId: Int,
        texelSize: FloatArray,
        weights: FloatArray,
        offsets: FloatArray,
        flipY: Boolean,
        vertexMatrix: FloatArray,
        textureMatrix: FloatArray,
    ) {
        GLES20.glUseProgram(program)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0])
        // A stride of 12 is three four-byte floats per vertex; the texture coordinates below use
        // 8, which is two floats.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 12, 0)
        GLES20.glEnableVertexAttribArray(positionLocation)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, if (flipY) buffers[2] else buffers[1])
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0)
        GLES20.glEnableVertexAttribArray(texCoordLocation)

        GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMatrix, 0)
        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, textureMatrix, 0)

        // The texture is bound to unit 0.
        GlUtils.setupSampler(0, baseMapLocation, textureId, externalOes)

        GLES20.glUniform2fv(texelSizeLocation, 1, texelSize, 0)

        // The step count follows weights; offsets must hold at least as many values, and no more
        // than 16 steps fit the shader's arrays.
        val stepCount = weights.size

        GLES20.glUniform1i(stepCountLocation, stepCount)
        GLES20.glUniform1fv(weightsLocation, stepCount, weights, 0)
        GLES20.glUniform1fv(offsetsLocation, stepCount, offsets, 0)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        // The attributes, the buffer and the program are unbound so that later GL drawing does not
        // inherit this pass's state.
        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(texCoordLocation)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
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

        /**
         * Vertex (-1, -1) samples v = 1 here and v = 0 in the flipped set, so the two sets differ
         * only by a vertical flip.
         */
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
