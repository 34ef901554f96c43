// Stand-in for the photo editor's brush colour program (part of its renderer, which is not in the
// repository): the brush renderer composites a chunk's stamp texture with it, tinted by the brush's
// colour (its uniforms). GLES20 draws nothing here; the stage it is enabled on puts the texture on
// unit 0 over the target (see gl.ShaderProgram).
package shaders

import gl.ShaderProgram

class BrushShader : ShaderProgram(DEFAULT, false) {
    /** The colour program's uniform locations (the brush renderer's composite), -1 until looked up. */
    @JvmField
    var textureLoc = -1

    @JvmField
    var colorLoc = -1

    fun use() = useProgram()
}
