// Stand-in for the photo editor's tiled source texture (part of its renderer, which is not in the
// repository): it holds the decoded source image and draws a region of it into a render target.
package ly.img.android.opengl.textures

import android.graphics.Bitmap
import android.graphics.RectF
import ly.img.android.pesdk.backend.decoder.ImageSource

class GlImageTexture : GlTexture() {
    /** The source shown, null until one is set. */
    var imageSource: ImageSource? = null
        private set

    private var bitmap: Bitmap? = null

    /** Called when a new source was loaded. */
    var onLoaded: (() -> Unit)? = null

    fun setImageSource(source: ImageSource) {
        imageSource = source
        bitmap = source.getBitmap()
        width = bitmap?.width ?: 0
        height = bitmap?.height ?: 0
        onLoaded?.invoke()
    }

    /**
     * Draws the region (in image pixels) into the target, sized to it; false while no image is
     * loaded.
     */
    fun drawRegion(region: RectF, target: GlFrameBufferTexture, fullQuality: Boolean): Boolean {
        val source = bitmap ?: return false
        target.bindTexture()
        target.drawPixels(source, region.takeUnless { it.isEmpty }, RectF(0f, 0f, target.width.toFloat(), target.height.toFloat()), false)
        return source.width > 0 && source.height > 0 && (region.isEmpty || region.width() > 0)
    }
}
