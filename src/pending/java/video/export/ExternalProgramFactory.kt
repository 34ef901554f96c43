/*
 * Returns a newly constructed GlFilterChain each time it is invoked.
 */
package video.export

import glfilter.GlFilterChain

object ExternalProgramFactory: () -> GlFilterChain {
    override fun invoke() = GlFilterChain()
}
