package app.editor.timeline

import android.view.View

/**
 * On click, dispatches StopState to the fragment's view model, whichever view was clicked.
 */
class TrimResetClickListener(private val fragment: VideoTrimmerFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        with(fragment.viewModel) {
            dispatchState(VideoTrimmerViewModel.EditorState.StopState)
        }
    }
}
