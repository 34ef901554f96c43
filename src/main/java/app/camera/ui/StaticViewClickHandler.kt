/*
 * Click handler that tells the fragment to move on to the next step.
 */
package app.camera.ui

import android.view.View

internal class StaticViewClickHandler(
    private val fragment: CameraFragment
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        fragment.goNext()
    }
}
