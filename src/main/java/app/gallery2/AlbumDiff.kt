/*
 * Diff callback for album lists: items match when equal, but contents match only for the same
 * instance, so an equal but new Album object is rebound.
 */
package app.gallery2

import androidx.recyclerview.widget.DiffUtil
import app.gallery.resource.Album

class AlbumDiff {

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Album>() {
            override fun areItemsTheSame(oldItem: Album, newItem: Album): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: Album, newItem: Album): Boolean {
                return oldItem === newItem
            }
        }
    }
}
