package app.welvefen.flow

import app.core.ext.getMimeType
import app.dispatch.MediaType2
import app.ui2.SingleEvent
import app.video.resolution.VideoRangeList
import com.fenriro.sdk.ve.flow.SelectedResourcesRecordsLambda
import com.fenriro.sdk.ve.flow.WelveFenViewModel
import com.fenriro.sdk.veui.ui.loading.VideoImportException
import kotlinx.coroutines.coroutineScope

/**
 * Imports the picked media (galleryVideos) as clips and posts the result to loadState. It runs off
 * the main thread, so every state is posted.
 */
suspend fun WelveFenViewModel.processSelectedResourcesCoroutine() {
        // A missing MIME type is resolved from an empty string rather than from null.
        val mediaTypeMap = galleryVideos.associateWith { uri ->
            MediaType2.fromMimeType(uri.getMimeType(context).orEmpty())
        }
        val hasPictures = mediaTypeMap.containsValue(MediaType2.PICTURE)

        // Schedule UI update immediately if images are there
        if (hasPictures) {
            // Posted before processing starts, so the UI can react while resources are still being
            // handled.
            _loadState.postValue(SingleEvent(WelveFenViewModel.LoadState2.InProgress(0)))
        }

        // Process all selected resources
        val videoRecords = coroutineScope { SelectedResourcesRecordsLambda(this@processSelectedResourcesCoroutine, mediaTypeMap, hasPictures)(this) }.filterNotNull()

        // Null records are dropped above. Only when none remain is a VideoImportException
        // reported.
        _loadState.postValue(SingleEvent(
            if (videoRecords.isNotEmpty()) {
                WelveFenViewModel.LoadState2.Success(VideoRangeList(videoRecords))
            } else {
                WelveFenViewModel.LoadState2.Failure(VideoImportException(), false)
            }
        ))
    }
