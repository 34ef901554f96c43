/*
 * Draws a 2D frame texture through a 3D colour lookup table into whatever target is bound. The
 * program, the attribute and uniform locations and the vertex buffers are all made when the object
 * is built, so it must be built with the GL context current. Each draw sets up that state, draws a
 * full-screen strip, then unbinds what it bound.
 */
package filter

import android.opengl.GLES20
import android.opengl.GLES30
import app.gl2.GlUtils

/**
 * Maps each pixel's colour through a 3D LUT texture and mixes the result over the original by an
 * intensity from 0 (the original) to 1 (the LUT's colour). Needs a current GLES 3 context.
 */
class LutFilter {

    /**
     * The LUT's 3D texture, and the scale and offset that put colours on its texel centres.
     */
    class LutParams(val textureId: Int, val scale: Float, val offset: Float)

    /**
     * The fragment shader scales and offsets the source rgb before the 3D lookup, then mixes with
     * the source and keeps the source alpha; intensity 0.5 gives the colour halfway between the
     * two.
     */
    private val program = GlUtils.createProgram(
        """#version 300 es
in vec3 position;
in vec2 texCoord;
out vec2 texCoordVarying;
void main() {
    gl_Position = vec4(position, 1.0);
    texCoordVarying = texCoord;
}
""",
        """#version 300 es
precision mediump float;
precision lowp sampler3D;
uniform sampler2D frame;
uniform sampler3D lut;
uniform vec2 lutScaleOffset;
uniform float intensity;
in vec2 texCoordVarying;
layout(location = 0) out vec4 color;
void main() {
    vec4 source = texture(frame, texCoordVarying);
    vec4 mapped = texture(lut, source.rgb * lutScaleOffset.x + lutScaleOffset.y);
    color = mix(source, vec4(mapped.rgb, source.a), intensity);
}
"""
    )

    private val positionLocation = GLES20.glGetAttribLocation(program, "position")
    private val texCoordLocation = GLES20.glGetAttribLocation(program, "texCoord")
    private val frameLocation = GLES20.glGetUniformLocation(program, "frame")
    private val lutLocation = GLES20.glGetUniformLocation(program, "lut")
    private val scaleOffsetLocation = GLES20.glGetUniformLocation(program, "lutScaleOffset")
    private val intensityLocation = GLES20.glGetUniformLocation(program, "intensity")
    /**
     * draw reads buffers[0] as three-float positions and buffers[1] as two-float texture
     * coordinates, in the argument order given here.
     */
    private val buffers = GlUtils.createVertexBuffers(VERTEX_COORDS, TEXTURE_COORDS)

    /**
     * Draws [textureId] through the LUT over the whole bound target.
     */
    fun draw(textureId: Int, lut: LutParams, intensity: Float) {
        GLES20.glUseProgram(program)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0])
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 12, 0)
        GLES20.glEnableVertexAttribArray(positionLocation)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[1])
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0)
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)

        GlUtils.setupSampler(0, frameLocation, textureId, false)
        /**
         * The LUT goes on texture unit 1, which the lut uniform is set to, leaving unit 0 to the
         * frame.
         */
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, lut.textureId)
        GLES20.glUniform1i(lutLocation, 1)
        GLES20.glUniform2f(scaleOffsetLocation, lut.scale, lut.offset)
        GLES20.glUniform1f(intensityLocation, intensity)

        /**
         * Four vertices as a strip make two triangles covering clip space from -1 to 1.
         */
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(texCoordLocation)
        /**
         * Clears the LUT binding while unit 1 is still active, then makes unit 0 active again, so
         * later binds that name no unit land on unit 0.
         */
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glUseProgram(0)
    }

    companion object {
        private val VERTEX_COORDS = floatArrayOf(
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f
        )

        /**
         * Texture v runs bottom to top like the positions, so the frame is sampled in GL's own
         * orientation without a flip.
         */
        private val TEXTURE_COORDS = floatArrayOf(
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
        )
    }
}
