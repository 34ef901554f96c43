/*
 * Returns a newly constructed GlFilterChain each time it is invoked.
 */
package video.export

import glfilter.GlFilterChain

object OverlayProgramFactory: () -> GlFilterChain {
    override fun invoke() = GlFilterChain()
}
