// Stand-in for the photo editor's GL program that draws a frame texture through a colour matrix,
// for the frame's opacity (part of its renderer, which is not in the repository).
package shader

import gl.ShaderProgram

class FrameOpacityProgram : ShaderProgram(DEFAULT, false) {
    @JvmField
    var uSamplerPosition = -1

    @JvmField
    var uColorMatrixPosition = -1

    @JvmField
    var uColorOffsetPosition = -1

    /** The 4x4 colour matrix handed to the shader. */
    @JvmField
    val uColorMatrix = FloatArray(16)

    private var externalTexture = false

    /** Whether the texture drawn is a camera or video frame rather than an image. */
    fun setUseExternalTexture(external: Boolean) {
        externalTexture = external
    }
}
