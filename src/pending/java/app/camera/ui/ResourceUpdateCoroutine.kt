/*
 * Logs the resource, then rebuilds the view model's gallery thumbnails. Every entry whose data id
 * matches the resource is replaced by that resource, other entries and order are kept, and the new
 * list is passed to updateThumbs.
 */
package app.camera.ui

import android.util.Log
import app.camera.settings.CheckableSimpleGalleryResource
import app.enums.LoggerHolder

internal class ResourceUpdateCoroutine(
    private val viewModel: CameraViewModel,
    private val resource: CheckableSimpleGalleryResource
) {
    suspend operator fun invoke() {

        val mediaGallery = viewModel.mediaGallery
        Log.d("CheckableGalleryThumbs", "update = $resource")
        LoggerHolder.logger?.e("CheckableGalleryThumbs", "update = $resource")
        mediaGallery.updateThumbs(
            mediaGallery.getThumbs().map { gallery ->
                val newData =
                    if (gallery.data.id == resource.data.id) resource else gallery
                newData
            }
        )
    }
}
