package app.gallery.ui

import androidx.lifecycle.viewModelScope
import app.gallery.resource.Album
import app.media5.CaptureMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the albums off the main thread, the first one titled [bucketId] and totalling the others.
 */
internal fun GalleryPagerViewModel.loadAlbums(bucketId: String) {
    viewModelScope.launch(Dispatchers.IO) { prepareMediaDataCoroutine(this@loadAlbums, bucketId) }
}

internal suspend fun CoroutineScope.prepareMediaDataCoroutine(
    viewModel: GalleryPagerViewModel,
    bucketId: String
) {

    // Query and sort run on the caller's dispatcher, and every capture mode is requested.
    val sorted = viewModel.mediaSource.queryItems(
        bucketId,
        CaptureMode.values().toList()
    ).sortedWith(AlbumComparator<Album>())

    // Hand the sorted items over on the main thread
    withContext(Dispatchers.Main) { PrepareMediaDataSuspend(viewModel, sorted, null).invokeSuspend(Unit) }
}
