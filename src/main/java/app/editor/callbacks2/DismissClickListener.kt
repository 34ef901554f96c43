package app.editor.callbacks2

import android.view.View

/**
 * A click on the view starts or pauses the preview, as the play button does.
 */
class DismissClickListener(
    private val fragment: VideoPreviewV2Fragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.viewModel.togglePlayback()
    }
}
