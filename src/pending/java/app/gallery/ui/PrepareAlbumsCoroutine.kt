package app.gallery.ui

import app.core.ext.replaceContents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PrepareAlbumsCoroutine(
    private val viewModel: GalleryPagerViewModel,
    private val coroutineScope: CoroutineScope
) {
    suspend fun run() {
        // resolve the validation result of albums that have none yet
        val prepared = viewModel.albums.map { album ->
            if (album.validationResult == null) {
                // Resolved only once; albums that already have a result keep it.
                album.copy(
                    validationResult = viewModel.settings.resolve(album.sourceUri)
                )
            } else {
                album
            }
        }
        // Replacement is skipped when nothing changed, for example when every album was already
        // resolved.
        if (viewModel.albums != prepared) {
            viewModel.albums.replaceContents(prepared)
        }
        // Only this step moves to the main thread; resolving above runs on the caller's
        // dispatcher.
        withContext(Dispatchers.Main) {
            PrepareAlbumsSuspend(
                viewModel = viewModel,
                albums = prepared
            ).run()
        }
    }
}
