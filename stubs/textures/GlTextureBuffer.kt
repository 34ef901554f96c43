// Stand-in for the photo editor's buffered texture (part of its renderer, which is not in the
// repository): a texture that frames are queued into, as animated stickers use; empty while
// no frame waits.
package textures

import ly.img.android.opengl.textures.GlTexture

class GlTextureBuffer : GlTexture() {
    val isEmpty: Boolean
        get() = pixels == null
}
