/*
 * Click handler that passes the click on to the fragment's back-press handling.
 */
package app.camera.ui

import android.view.View

internal class ResetViewClickHandler(
    private val fragment: CameraFragment
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        fragment.handleBackPress()
    }
}
