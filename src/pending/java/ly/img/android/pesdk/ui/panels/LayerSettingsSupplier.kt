/*
 * Supplier that returns a new filter chain built on the default shader program, with true as its
 * second argument.
 */
package ly.img.android.pesdk.ui.panels

import gl.GlFilterChain
import gl.ShaderProgram

object LayerSettingsSupplier : () -> GlFilterChain {
  override fun invoke() = GlFilterChain(ShaderProgram.DEFAULT, true)
}
