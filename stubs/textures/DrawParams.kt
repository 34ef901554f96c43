// Stand-in for the photo editor's brush draw target (part of its renderer, which is not in the
// repository): a texture of a size that the brush layer and its renderer record chunks and stamps
// into. It is the render-target texture under the names these callers use.
package textures

import ly.img.android.opengl.textures.GlFrameBufferTexture

class DrawParams(width: Int, height: Int) : GlFrameBufferTexture(width, height) {
    fun setTexParams(minFilter: Int, magFilter: Int, wrapS: Int, wrapT: Int) = setFilterAndWrap(minFilter, magFilter, wrapS, wrapT)

    fun setSize(width: Int, height: Int) = changeSize(width, height)

    /** Records into the texture, cleared to transparent first if asked. */
    fun startRecord(clear: Boolean) = startRecord(0, clear)

    fun startRecordAt(clearColor: Int, clear: Boolean) = startRecord(clearColor, clear)

    fun bind(uniform: Int, unit: Int) = bindTexture(uniform, unit)

    /** Ends the recording the stamp was drawn in. */
    fun recycle() = stopRecord()
}
