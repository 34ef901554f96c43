/*
 * Shows an album's title in the fragment's title view, then passes the same album to every
 * attached page through showAlbum.
 */
package app.gallery.ui

import app.gallery.resource.Album

class AlbumTitleUpdater(private val fragment: GalleryPagerFragment) : (Album) -> Unit {
    override fun invoke(album: Album) {
        fragment.binding.galleryTitleView.text = album.title
        fragment.attachedPages.forEach { listener -> listener.showAlbum(album) }
    }
}
