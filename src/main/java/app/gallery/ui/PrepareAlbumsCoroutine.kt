package app.gallery.ui

import androidx.lifecycle.viewModelScope
import app.core.ext.replaceContents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Checks the loaded albums' covers off the main thread, then shows the albums list.
 */
internal fun GalleryPagerViewModel.refreshAlbums() {
    viewModelScope.launch(Dispatchers.IO) { PrepareAlbumsCoroutine(this@refreshAlbums, this).run() }
}

internal class PrepareAlbumsCoroutine(
    private val viewModel: GalleryPagerViewModel,
    private val coroutineScope: CoroutineScope
) {
    suspend fun run() {
        // resolve the validation result of albums that have none yet
        val snapshot = withContext(Dispatchers.Main) { viewModel.loadedAlbums.toList() }
        val prepared = snapshot.map { album ->
            if (album.validationResult == null) {
                // Resolved only once; albums that already have a result keep it.
                album.copy(
                    validationResult = viewModel.mediaSourceResolver.resolve(album.sourceUri)
                )
            } else {
                album
            }
        }
        // Replacing and showing run on the main thread; resolving above runs on the caller's
        // dispatcher.
        withContext(Dispatchers.Main) {
            // A load that replaced the albums meanwhile is checked again rather than overwritten.
            if (viewModel.loadedAlbums != snapshot) return@withContext viewModel.refreshAlbums()
            // Replacement is skipped when nothing changed, for example when every album was already
            // resolved.
            if (viewModel.loadedAlbums != prepared) {
                viewModel.loadedAlbums.replaceContents(prepared)
            }
            PrepareAlbumsSuspend(viewModel, prepared, null).invokeSuspend(Unit)
        }
    }
}
