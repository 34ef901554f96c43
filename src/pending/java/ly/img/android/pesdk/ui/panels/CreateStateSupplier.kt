/*
 * Supplier object that returns a new RenderState on each call.
 */
package ly.img.android.pesdk.ui.panels

import render.RenderState

object CreateStateSupplier : () -> RenderState {
  override fun invoke() = RenderState()
}
