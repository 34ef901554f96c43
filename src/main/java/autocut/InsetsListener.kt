/*
 * Passes each window-insets update to the video preview's top inset margin.
 */
package autocut

import android.view.WindowInsets
import app.view.applyTopInsetMargin

class InsetsListener(private val fragment: AutoCutFragment) : (WindowInsets) -> Unit {
    override fun invoke(windowInsets: WindowInsets) {
        fragment.binding.autocutVideoPreview.applyTopInsetMargin(windowInsets)
    }
}
