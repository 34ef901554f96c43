package app.camera.ui

import android.view.View

/** The music track's delete button: the screen records without a track again. */
internal class TrackDeleteClickListener(private val fragment: CameraFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.viewModel.applyTrack(null)
    }
}
