package app.camera.ui2

import android.view.View
import androidx.core.view.isVisible

/** Shows the camera overlay's panel as its slide-in starts. */
class ShowLayoutAction2(private val layout: View) : () -> Unit {
    override fun invoke() {
        layout.isVisible = true
    }
}
