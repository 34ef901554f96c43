// Stand-in for the photo editor's GL shape (part of its renderer, which is not in the repository):
// a rectangle on the viewport that a program draws a texture into.
package canvas

import android.graphics.Matrix
import android.graphics.RectF
import android.opengl.GLES20
import gl.ShaderProgram
import programs.LayerDrawProgram

class GlFilterChain() {
    private val shape = RectF()
    private var program: LayerDrawProgram? = null

    /** Places the shape on a viewport of the size; the texture rect is ignored by the stand-in. */
    fun updateShape(rect: RectF, textureRect: RectF?, viewportWidth: Int, viewportHeight: Int) {
        shape.set(rect)
    }

    fun bind(program: LayerDrawProgram) {
        this.program = program
    }

    /** The brush layer's form: a shape it places with [setShape] and draws with any program. */
    constructor(id: Int) : this()

    private val mesh = GlRectMesh()
    private var meshProgram: ShaderProgram? = null

    /** Places the rect, moved by the matrix, on the content region that the target shows. */
    fun setShape(rect: RectF, matrix: Matrix, content: RectF) {
        mesh.setPositionRect(rect, matrix, content)
    }

    fun enable(program: ShaderProgram) {
        meshProgram = program
        mesh.enable(program)
    }

    fun disable() {
        meshProgram = null
        mesh.disable()
    }

    fun draw() {
        if (meshProgram != null) {
            mesh.draw()
            return
        }
        program?.texture?.bindTexture()
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    fun unbind() {
        program = null
    }
}
