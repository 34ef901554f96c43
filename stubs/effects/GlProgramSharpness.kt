// Stand-in for the photo editor's GL sharpening program (part of its renderer, which is not in the
// repository): its uniforms' locations, looked up once.
package effects

import gl.ShaderProgram

class GlProgramSharpness : ShaderProgram(DEFAULT, false) {
    @JvmField
    var imageLocation = -1

    @JvmField
    var pixelDimensionLocation = -1

    @JvmField
    var sharpnessLocation = -1

    fun bind() {
        useProgram()
    }
}
