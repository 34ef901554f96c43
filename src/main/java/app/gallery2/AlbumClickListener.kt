/*
 * Forwards a click on an album row to the adapter's onAlbumClick callback with that row's album.
 */
package app.gallery2

import android.view.View
import app.gallery.resource.Album

class AlbumClickListener(
    private val adapter: AlbumsAdapter,
    private val album: Album
) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.onAlbumClick(album)
    }
}
