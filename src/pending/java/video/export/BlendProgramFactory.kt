/*
 * Supplies a new BlendProgram built with 0 on each invocation.
 */
package video.export

import glfilter.BlendProgram

object BlendProgramFactory: () -> BlendProgram {
    override fun invoke() = BlendProgram(0)
}
