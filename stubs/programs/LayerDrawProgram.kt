// Stand-in for the photo editor's GL program that draws a layer texture (part of its renderer,
// which is not in the repository).
package programs

import ly.img.android.opengl.textures.GlTexture

class LayerDrawProgram {
    var texture: GlTexture? = null
}
