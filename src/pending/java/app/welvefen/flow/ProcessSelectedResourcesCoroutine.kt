package app.welvefen.flow

import app.core.ext.getMimeType
import app.dispatch.MediaType
import app.ui2.SingleEvent
import app.video.resolution.VideoRangeList
import com.fenriro.sdk.ve.flow.WelveFenViewModel
import com.fenriro.sdk.ve.flow.c_2
import com.fenriro.sdk.veui.ui.loading.VideoImportException
import kotlinx.coroutines.coroutineScope

suspend fun WelveFenViewModel.processSelectedResourcesCoroutine() {
        // A missing MIME type is resolved from an empty string rather than from null.
        val mediaTypeMap = I.associateWith { uri ->
            MediaType.resolver.fromMimeType(getMimeType(a, uri).orEmpty())
        }
        val hasPictures = mediaTypeMap.containsValue(MediaType.PICTURE)

        // Schedule UI update immediately if images are there
        if (hasPictures) {
            // Posted before processing starts, so the UI can react while resources are still being
            // handled.
            G.value = SingleEvent(WelveFenViewModel.a_2.b_3(0))
        }

        // Process all selected resources
        val videoRecords = coroutineScope(c_2(this@processSelectedResourcesCoroutine, mediaTypeMap, hasPictures, null)).filterNotNull()

        // Null records are dropped above. Only when none remain is a VideoImportException
        // reported.
        G.value = SingleEvent(
            if (videoRecords.isNotEmpty()) {
                WelveFenViewModel.a_2.c_2(VideoRangeList(videoRecords))
            } else {
                WelveFenViewModel.a_2.a_3(VideoImportException(), false)
            }
        )
    }
