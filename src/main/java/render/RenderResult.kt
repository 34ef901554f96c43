package render

import android.graphics.Bitmap
import ly.img.android.opengl.textures.GlTexture

/**
 * What a render operation produced: a texture or a bitmap, and whether it is complete.
 * State 1 marks a result that has no content yet.
 */
interface RenderResult {
    var resultTexture: GlTexture?
    var resultState: Int
    var resultBitmap: Bitmap?
    var resultIsDone: Boolean

    fun toAnswer(): RenderAnswer

    fun recycle()
}
