/*
 * On click, calls updateRecordButton with the negation of the view model's isMicMuted result.
 */
package app.camera.ui

import android.view.View

internal class ToggleClickListener(private val fragment: CameraFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        with(fragment.viewModel) {
            updateRecordButton(!isMicMuted())
        }
    }
}
