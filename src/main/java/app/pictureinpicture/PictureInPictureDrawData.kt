/*
 * Carries what is needed to draw one picture-in-picture texture: its id, whether it is external,
 * its transform matrix and its size. equals, hashCode and toString are written by hand because
 * data class defaults treat FloatArray by reference; these compare, hash and print the matrix
 * contents.
 */
package app.pictureinpicture

import java.util.Arrays

public data class PictureInPictureDrawData(
    @JvmField val textureId: Int,
    @JvmField val isTextureExternal: Boolean,
    @JvmField val textureMatrix: FloatArray,
    @JvmField val width: Int,
    @JvmField val height: Int
) {

    /**
     * A body property fixed to true, so it is neither a constructor parameter nor part of copy().
     * It still appears in equals and hashCode.
     */
    @JvmField
    val isFlipVertical = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as PictureInPictureDrawData

        if (textureId != other.textureId) return false
        if (isTextureExternal != other.isTextureExternal) return false
        if (isFlipVertical != other.isFlipVertical) return false
        // Compares element by element, so two distinct arrays holding the same values count as
        // equal.
        if (!textureMatrix.contentEquals(other.textureMatrix)) return false
        if (width != other.width) return false
        if (height != other.height) return false

        return true
    }

    override fun hashCode(): Int {
        var result = textureId
        result = 31 * result + isTextureExternal.hashCode()
        result = 31 * result + isFlipVertical.hashCode()
        // contentHashCode keeps hashCode consistent with contentEquals.
        result = 31 * result + textureMatrix.contentHashCode()
        result = 31 * result + width
        result = 31 * result + height
        return result
    }

    override fun toString(): String {
        return "PictureInPictureDrawData(textureId=$textureId, isTextureExternal=$isTextureExternal, " +
            "isFlipVertical=$isFlipVertical, textureMatrix=${Arrays.toString(textureMatrix)}, " +
            "width=$width, height=$height)"
    }
}
