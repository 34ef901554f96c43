/*
 * Synchronously swaps one resource into the view model's content list and publishes the result as
 * a new Content value.
 */
package app.gallery.ui

import app.gallery.resource.GalleryResource

/**
 * Replaces the item with the same source URI as [resource] in the current content list.
 */
class ValidateContentCoroutine(
    private val viewModel: GalleryViewModel,
    private val resource: GalleryResource
) {

    /**
     * Every entry with a matching sourceUri is replaced, not just the first. When the current
     * result isn't Content, an empty list is published instead.
     */
    fun validate() {
        val currentItems: List<GalleryResource>? =
            if (viewModel.resultLiveData.value is GalleryViewModel.GalleryResult.Content) {
                (viewModel.resultLiveData.value as GalleryViewModel.GalleryResult.Content).picturesList
            } else null

        val updated = (currentItems ?: emptyList()).map { existing ->
            if (existing.sourceUri == resource.sourceUri) resource else existing
        }

        viewModel.resultLiveData.value = GalleryViewModel.GalleryResult.Content(false, updated)
    }
}
