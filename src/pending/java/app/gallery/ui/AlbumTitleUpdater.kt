package app.gallery.ui

import app.gallery.resource.Album

class AlbumTitleUpdater(private val fragment: GalleryFragment) : (Album) -> Unit {
    /**
     * Sets the title first, then tells every attached listener which album is shown.
     */
    override fun invoke(album: Album) {
        fragment.binding.albumTitle.text = album.title
        fragment.albumPageAttachedListeners.forEach { listener -> listener.showAlbum(album) }
    }
}
