/*
 * Each call builds a new GlFilterChain on the default shader program and returns it typed as Any.
 */
package ly.img.android.pesdk.ui.panels

import glfilter.GlFilterChain
import glfilter.ShaderProgram

object AudioSettingsFactory : Function0<Any> {
    override fun invoke(): Any {
        return GlFilterChain(ShaderProgram.DEFAULT_PROGRAM, true)
    }
}
