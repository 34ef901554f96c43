package app.camera.ui

import android.util.Log
import diagnostics.LogConfig
import effect.ResourcePathResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Finds the gallery thumbs in [range] that are not validated yet and starts their validation.
 */
internal fun validateGalleryResourcesTask(
    viewModel: CameraViewModel,
    range: IntRange,
    resolver: ResourcePathResolver,
): suspend CoroutineScope.() -> Unit = {
    val galleryThumbs = viewModel.galleryThumbs
    // A list that does not reach the end of the range is checked whole instead of being sliced.
    val inRange = if (galleryThumbs.thumbs.size <= range.last) galleryThumbs.thumbs else galleryThumbs.thumbs.slice(range)
    val notValidated = inRange.filter { thumb ->
        thumb.item.validation == null && thumb.item != galleryThumbs.emptyItem.value
    }
    val message = "findNotValidated = $range, count = ${notValidated.size}"
    Log.d("CheckableGalleryThumbs", message)
    LogConfig.logger?.log("CheckableGalleryThumbs", message)
    if (notValidated.isNotEmpty()) {
        // Validation runs as a child coroutine, so this task returns without waiting; nothing is
        // launched when every thumb in range is validated or is the empty placeholder.
        launch { viewModel.validateGalleryThumbs(notValidated, resolver) }
    }
}
