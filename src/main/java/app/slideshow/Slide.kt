package app.slideshow

import android.util.Size

/**
 * Implementations bind textureId to GL_TEXTURE_2D before uploading, so a GL context must be
 * current.
 */
sealed interface Slide {
    /**
     * Upload image to the active texture with applying scale mode
     *
     * @return the true size of the image [Size] without any scale
     */
    fun uploadTexture(textureId: Int, scaleMode: ScaleMode): Size
}
