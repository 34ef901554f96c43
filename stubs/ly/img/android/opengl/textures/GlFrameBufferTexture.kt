// Stand-in for the photo editor's render-target texture (part of its renderer, which is not in the
// repository): a texture of a size that an operation renders into.
package ly.img.android.opengl.textures

class GlFrameBufferTexture @JvmOverloads constructor(width: Int = 1, height: Int = 1) : GlTexture() {
    init {
        changeSize(width, height)
    }

    fun changeSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }
}
