// Stand-in for the photo editor's GL program that draws a sticker texture through a colour matrix,
// with its background-removal mask and the darkening outside the image (part of its renderer,
// which is not in the repository).
package programs

import android.graphics.ColorMatrix
import android.opengl.GLES20
import gl.ShaderProgram

class StickerProgram : ShaderProgram(DEFAULT, false) {
    @JvmField
    var imageLocation = -1

    @JvmField
    var maskLocation = -1

    @JvmField
    var applyMaskLocation = -1

    @JvmField
    var colorMatrixLocation = -1

    @JvmField
    var colorOffsetLocation = -1

    @JvmField
    var outsideLineColorLocation = -1

    @JvmField
    var outsideLineAspectLocation = -1

    @JvmField
    var outsideRangeRectLocation = -1

    /** The 4x4 colour matrix handed to the shader. */
    @JvmField
    val colorMatrixArray = FloatArray(16)

    /** Whether the sticker is drawn over what is below by its alpha. */
    fun setBlendEnabled(enabled: Boolean) {
        if (enabled) GLES20.glEnable(GLES20.GL_BLEND) else GLES20.glDisable(GLES20.GL_BLEND)
    }

    /** The colour matrix the texture is drawn through: its 4x4 part and its offsets (0 to 255). */
    fun setColorMatrix(colorMatrix: ColorMatrix) {
        val matrix = colorMatrix.array
        for (row in 0 until 4) System.arraycopy(matrix, row * 5, colorMatrixArray, row * 4, 4)
        if (colorMatrixLocation == -1) colorMatrixLocation = getUniformLocation("u_colorMatrix")
        GLES20.glUniformMatrix4fv(colorMatrixLocation, 1, false, colorMatrixArray, 0)
        if (colorOffsetLocation == -1) colorOffsetLocation = getUniformLocation("u_colorOffset")
        GLES20.glUniform4f(colorOffsetLocation, matrix[4] / 255f, matrix[9] / 255f, matrix[14] / 255f, matrix[19] / 255f)
    }
}
