/*
 * Returns a newly constructed LayerDrawProgram each time it is invoked.
 */
package video.export

import gldraw.LayerDrawProgram

object TextureRendererFactory: () -> LayerDrawProgram {
    override fun invoke() = LayerDrawProgram()
}
