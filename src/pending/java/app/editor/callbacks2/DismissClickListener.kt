package app.editor.callbacks2

import android.view.View

/**
 * A click on the view hands dismissal to the preview view model.
 */
class DismissClickListener(
    private val fragment: VideoPreviewV2Fragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.viewModel.onDismiss()
    }
}
