/*
 * Returns a fresh BlendProgram constructed with 0 whenever it is invoked.
 */
package video.export

import glfilter.BlendProgram

object ColorProgramFactory: () -> BlendProgram {
    override fun invoke() = BlendProgram(0)
}
