/*
 * Makes the binding's container visible again; the counterpart of HideConfigViewerListener.
 */
package app.camera.ui

import android.view.View
import app.ui.binding.ImageTextBinding

class ShowConfigViewerListener(private val binding: ImageTextBinding) : (View) -> Unit {
    override fun invoke(it: View) {
        binding.container.visibility = View.VISIBLE
    }
}
