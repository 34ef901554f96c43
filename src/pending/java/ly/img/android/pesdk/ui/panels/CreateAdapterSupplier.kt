/*
 * Supplier object that returns a new RenderAdapter on each call.
 */
package ly.img.android.pesdk.ui.panels

import render.RenderAdapter

object CreateAdapterSupplier : () -> RenderAdapter {
  override fun invoke() = RenderAdapter()
}
