package app.camera.ui

import app.camera.settings.CheckableSimpleGalleryResource
import app.effects.ui.ThumbFileStatus
import app.view.showSnackbar
import com.misavia.learning.R

/**
 * Broken or unsupported files only show a snackbar inside the dialog and are not passed on. Any
 * other status reports the media as selected to the dialog's callback.
 */
internal class ResourceClickHandler(private val greenScreenDialog: GreenScreenDialog) : (CheckableSimpleGalleryResource) -> Unit {
    override fun invoke(item: CheckableSimpleGalleryResource) {
        val media = item.data
        when (media.fileStatus()) {
            ThumbFileStatus.FILE_BROKEN -> greenScreenDialog.dialog.showSnackbar(
                anchorView = greenScreenDialog.binding.snackbarAnchor,
                message = greenScreenDialog.getString(R.string.err_green_screen_broken_file)
            )
            ThumbFileStatus.FILE_UNSUPPORTED -> greenScreenDialog.dialog.showSnackbar(
                anchorView = greenScreenDialog.binding.snackbarAnchor,
                message = greenScreenDialog.getString(R.string.err_green_screen_not_supported_file)
            )
            else -> {
                greenScreenDialog.callback?.onResourceSelected(media)
            }
        }
    }
}
