// Stand-in for the photo editor's draw parameters (part of its renderer, which is not in the
// repository): the texture a layer draws into.
package texture

import ly.img.android.opengl.textures.GlTexture

class DrawParams(@JvmField val target: GlTexture?) {
    /** Binds the target, the image drawn so far, for a program to blend with. */
    fun bindTexture(uniform: Int, unit: Int) {
        target?.bindTexture(uniform, unit)
    }
}
