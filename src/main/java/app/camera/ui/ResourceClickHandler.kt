/*
 * Handles taps on green-screen gallery items. Broken or unsupported files show an error snackbar
 * anchored inside the dialog; any other status passes the item's media data to the dialog's
 * callback.
 */
package app.camera.ui

import app.camera.settings.CheckableSimpleGalleryResource
import app.effects.ui.TrackFileStatus
import app.view.IconLoader
import com.misavia.learning.R

internal class ResourceClickHandler(private val greenScreenDialog: GreenScreenDialog) : (CheckableSimpleGalleryResource) -> Unit {
    override fun invoke(item: CheckableSimpleGalleryResource) {
        val media = item.data
        when (media.status) {
            TrackFileStatus.BROKEN_FILE -> IconLoader.showSnackbarInDialog(
                greenScreenDialog.dialog,
                anchorView = greenScreenDialog.binding.snackbarAnchor,
                message = greenScreenDialog.getString(R.string.err_green_screen_broken_file)
            )
            TrackFileStatus.UNSUPPORTED_FORMAT -> IconLoader.showSnackbarInDialog(
                greenScreenDialog.dialog,
                anchorView = greenScreenDialog.binding.snackbarAnchor,
                message = greenScreenDialog.getString(R.string.err_green_screen_not_supported_file)
            )
            else -> {
                // Nothing happens for a valid item when the callback is null, as when onAttach
                // found no host implementing Callback.
                greenScreenDialog.callback?.onResourceSelected(media)
            }
        }
    }
}
