/*
 * Shows albums in a RecyclerView list whose updates are diffed by AlbumDiff; each bound row shows
 * title, item count and thumbnail, and a click passes the row's album to onAlbumClick through
 * AlbumClickListener.
 */
package app.gallery2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.background.ImageLoader
import app.effects.ui.TrackFileStatus
import app.gallery.resource.Album
import com.misavia.learning.R
import com.misavia.learning.databinding.ItemAlbumBinding

class AlbumsAdapter(
    private val imageLoader: ImageLoader,
    val onAlbumClick: (Album) -> Unit

) : ListAdapter<Album, AlbumsAdapter.AlbumViewHolder>(AlbumDiff.DIFF_CALLBACK) {

    init {
        setHasStableIds(false)

    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        getItem(position)?.let {
            holder.binding.apply {
                // An empty title falls back to the localized untitled label.
                albumItemTitleView.text = it.title.ifEmpty { root.context.getString(R.string.gallery_album_untitled) }
                albumItemImagesCountView.text = it.itemsCount.toString()
                // A new listener on each bind keeps a recycled row pointing at the album now shown
                // in it.
                root.setOnClickListener(AlbumClickListener(
                    adapter = this@AlbumsAdapter, album = it
                ))
                if (it.validationResult == TrackFileStatus.VALID_FILE) {
                    imageLoader.loadWithSize(
                        albumItemThumbnailView, it.sourceUri,
                        R.drawable.bg_image_placeholder_error, null, false, 0, false, 0
                    )
                } else {
                    // Setting the error drawable also replaces a thumbnail left from the album a
                    // recycled row showed before.
                    albumItemThumbnailView.setImageResource(R.drawable.bg_image_placeholder_error)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return AlbumViewHolder(ItemAlbumBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    inner class AlbumViewHolder(val binding: ItemAlbumBinding) : RecyclerView.ViewHolder(binding.root)
}
