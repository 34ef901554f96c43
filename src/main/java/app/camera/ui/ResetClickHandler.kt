/*
 * On click, calls showPipSettings on the fragment; the clicked view is not used.
 */
package app.camera.ui

import android.view.View

/**
 * Click-обработчик, вызывающий [CameraFragment.showPipSettings].
 */
internal class ResetClickHandler(private val fragment: CameraFragment) : (View) -> Unit {
    override fun invoke(v: View) {
        fragment.showPipSettings()
    }
}
