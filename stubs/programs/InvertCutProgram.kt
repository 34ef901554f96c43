// Stand-in for the photo editor's GL program that fills the padding around an inverted text design
// in its colour (part of its renderer, which is not in the repository).
package programs

import gl.ShaderProgram

class InvertCutProgram : ShaderProgram(DEFAULT, false) {
    @JvmField
    var backgroundColorHandle = -1
}
