/*
 * Callback for a chosen album: stores it as the view model's selected album, then toggles the
 * fragment's album list.
 */
package app.gallery.ui

import app.gallery.resource.Album

class AlbumSelectionHandler(
    private val fragment: GalleryPagerFragment
) : Function1<Album, Unit> {

    override fun invoke(album: Album) {
        fragment.viewModel.selectedAlbum.value = album
        fragment.toggleAlbumsList()
    }
}
