/*
 * Builds a new LayerDrawProgram per call; the companion holds one shared provider.
 */
package video.export

import gldraw.LayerDrawProgram

class TextureRendererProvider: () -> LayerDrawProgram {
    override fun invoke() = LayerDrawProgram()

    companion object {
        val instance = TextureRendererProvider()
    }
}
