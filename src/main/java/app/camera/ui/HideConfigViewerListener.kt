/*
 * Hides the binding's container with GONE, so it also takes no layout space.
 */
package app.camera.ui

import android.view.View
import app.ui.binding.ImageTextBinding

class HideConfigViewerListener(private val binding: ImageTextBinding) :
    (View) -> Unit {
    override fun invoke(it: View) {
        binding.container.visibility = View.GONE
    }
}
