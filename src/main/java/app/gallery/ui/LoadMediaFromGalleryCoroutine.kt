/*
 * Loads media for an album on the gallery dispatcher and publishes the result to GalleryViewModel
 * only when the list or the album changed. It rebuilds the view model's selection from the load,
 * filters it to the album unless the album is the parent, and may put a camera tile first. It must
 * run on the main thread, since it sets the LiveData value directly.
 */
package app.gallery.ui

import app.background.EditorLaunchMode
import app.gallery.resource.Album
import app.gallery.resource.CameraResource
import app.gallery.resource.GalleryResource
import kotlinx.coroutines.withContext

class LoadMediaFromGalleryCoroutine(private val viewModel: GalleryViewModel,
                                    private val album: Album,
                                    private val filter: MediaFilter,
                                    private val viewMode: EditorLaunchMode) {
    suspend operator fun invoke() {
        val loadedMedia = withContext(viewModel.galleryDispatcher) {
             // The result is cast unchecked to a list of resources.
             LoadMediaSuspend(filter, viewModel, viewMode, null).invokeSuspend(Unit) as List<GalleryResource>
        }
        val unchanged = loadedMedia == viewModel.resources
        if (!unchanged || viewModel.albumFilter != album) {
            viewModel.resources = loadedMedia
            val keys =
                loadedMedia.map { gallery -> gallery.sourceUri }.toSet()
            viewModel.removedItems =
                (viewModel.selectedItems).filter { item -> !keys.contains(item.sourceUri) }
            val loadedSet = loadedMedia.toSet()
            val selectedSet = viewModel.selectedItems.toSet()
            viewModel.selectedItems =
                (loadedSet - selectedSet + selectedSet + loadedSet - viewModel.removedItems).toMutableList()
            val mutableList = mutableListOf<GalleryResource>()
            if (album.isParent) {
                mutableList.addAll(viewModel.selectedItems)
            } else {
                mutableList.addAll(viewModel.selectedItems.filter { item -> item.album == album.title })
            }
            val mode = viewModel.pickerMode
            // Camera tile only when selectionConfig is enabled and the picker adds to the trimmer
            // or to video editing.
            if (viewModel.selectionConfig.enabled && (mode == EditorLaunchMode.ADD_TO_TRIMMER || mode == EditorLaunchMode.ADD_TO_VIDEO_EDITING)) {
                mutableList.add(index = 0, element = CameraResource())
            }
            if (mutableList.isEmpty()) {
                viewModel.resultLiveData.value = (GalleryViewModel.GalleryResult.Empty)
            } else {
                // isAlbumChanged is read here, before albumFilter is updated below; reversing the
                // order would always make it false.
                viewModel.resultLiveData.value = (GalleryViewModel.GalleryResult.Content(viewModel.albumFilter != album, mutableList))
            }
            // Must follow the publish, since validation reads its items from resultLiveData.
            viewModel.validateResources(null)
            viewModel.albumFilter = (album)
        }
    }
}
