// Stand-in for the photo editor's brush stamp program (part of its renderer, which is not in the
// repository): it draws the stamp texture on each point of the chunk, of the brush size and with
// the step alpha.
package gl

class StampShader : ShaderProgram(DEFAULT, false) {
    @JvmField
    var imageLoc = -1

    @JvmField
    var stepAlphaLoc = -1

    @JvmField
    var brushSizeLoc = -1

    fun use() = useProgram()
}
