/*
 * Uploads an in-memory bitmap as a slide texture, redrawing it at the video size through the scale
 * mode only when its dimensions differ. Only the temporary redrawn copy is recycled here.
 */
package app.slideshow

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import android.util.Size

internal class BitmapSlide(private val bitmap: Bitmap, private val videoSize: Size) : Slide {
    override fun uploadTexture(textureId: Int, scaleMode: ScaleMode): Size {
        if (bitmap.width != videoSize.width || bitmap.height != videoSize.height) {
            val resized = scaleMode.drawToViewport(videoSize, bitmap, false)
            // active texture
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, resized, 0)
            resized.recycle()
        } else {
            // active texture
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        }

        // Reports the source size rather than the viewport size, so the caller can tell portrait
        // slides from landscape ones.
        return Size(bitmap.width, bitmap.height)
    }
}
