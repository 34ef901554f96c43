/*
 * Submits a new album list to the fragment's album list adapter; does nothing if that adapter is
 * not an AlbumsAdapter, and the albums list binding must exist.
 */
package app.gallery.ui

import app.gallery2.AlbumsAdapter
import app.gallery.resource.Album

class AdapterUpdater(private val fragment: GalleryPagerFragment) : (List<Album>) -> Unit {
    override fun invoke(albums: List<Album>) {
        (fragment.albumsListBinding!!.list.adapter as? AlbumsAdapter)?.submitList(albums)
    }
}
