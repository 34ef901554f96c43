package app.gallery.ui

import app.media5.CaptureMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.prepareMediaDataCoroutine(
    viewModel: GalleryPagerViewModel,
    bucketId: String
) {

    // Query and sort run on the caller's dispatcher, and every capture mode is requested.
    val sorted = viewModel.mediaSource.queryItems(
        bucketId,
        CaptureMode.values().toList()
    ).sortedWith(AlbumComparator())

    // Hand the sorted items over on the main thread
    withContext(Dispatchers.Main) { PrepareMediaDataSuspend(viewModel, sorted) }
}
