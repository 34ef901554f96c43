/*
 * Shows the currently selected gallery items as thumbnails with a delete button, diffing updates
 * with the same GalleryItemDiff.DIFF_CALLBACK as the main gallery. onCreateViewHolder finds the
 * delete button, duration label and thumbnail by id and wraps them in an ImageCardBinding for a
 * SelectedThumbnailViewHolder. onBindViewHolder records the bound item, sets the duration label
 * and loads the preview by validation result. The holder's delete click reads boundItem at click
 * time and passes it to onItemClicked, so a recycled holder always reports the item it currently
 * shows.
 */
package app.gallery.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.background.ImageLoader
import app.effects.ui.TimeFormatter
import app.effects.ui.TrackFileStatus
import app.gallery.resource.GalleryResource
import app.gallery.resource.ImageGalleryResource
import app.gallery.resource.VideoGalleryResource
import app.view.setThrottledClickListener
import binding.ImageCardBinding
import com.fenriro.sdk.core.ui.widget.RoundedImageView
import com.misavia.learning.R
import app.ui.UiUtils

/**
 * Selected gallery adapter.
 *
 * @property imageLoader Image loader
 * @property onItemClicked Callback invoked when an item's delete button is clicked
 */
class SelectedGalleryAdapter(
    private val imageLoader: ImageLoader,
    private val durationFormatter: TimeFormatter,
    private val onItemClicked: (GalleryResource) -> Unit
) : ListAdapter<GalleryResource, SelectedGalleryAdapter.SelectedThumbnailViewHolder>(GalleryItemDiff.DIFF_CALLBACK) {

    /**
     * Same UUID fold as the main gallery adapter: the XOR of the UUID's two 64-bit halves.
     */
    override fun getItemId(position: Int): Long {
        val item = getItem(position) ?: return RecyclerView.NO_ID
        val uuid = item.uuid.uuid
        return (uuid.leastSignificantBits xor uuid.mostSignificantBits)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedThumbnailViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_selected_gallery_thumbnail, parent, false)
        // missingId follows the lookup order, delete button, duration label, thumbnail, so the
        // exception names the first view not found.
        var missingId = R.id.selectedDeleteButton
        val selectedDeleteButton = UiUtils.findDescendantViewById(R.id.selectedDeleteButton, view) as ImageView?
        if (selectedDeleteButton != null) {
            missingId = R.id.selectedDurationLabelView
            val selectedDurationLabelView =
                UiUtils.findDescendantViewById(R.id.selectedDurationLabelView, view) as TextView?
            if (selectedDurationLabelView != null) {
                missingId = R.id.selectedThumbnailImageView
                val selectedThumbnailImageView =
                    UiUtils.findDescendantViewById(R.id.selectedThumbnailImageView, view) as RoundedImageView?
                if (selectedThumbnailImageView != null) {
                    // The root must be a ConstraintLayout, since it is cast before the binding is
                    // built.
                    val binding = ImageCardBinding(
                        view as ConstraintLayout,
                        selectedDeleteButton,
                        selectedDurationLabelView,
                        selectedThumbnailImageView
                    )
                    // The holder gets the adapter's onItemClicked directly, with no wrapper.
                    return SelectedThumbnailViewHolder(binding, onItemClicked)
                }
            }
        }
        // Reached only when a lookup returned null; the id is turned into its resource name for
        // the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: SelectedThumbnailViewHolder, position: Int) {
        val item = getItem(position) ?: return
        holder.boundItem = item
        with(holder.binding) {
            // Unlike the main gallery adapter, only ImageGalleryResource hides the label here; any
            // other non-video type keeps the label state of the recycled view.
            if (item is ImageGalleryResource)
                label.isVisible = false
            else if (item is VideoGalleryResource) {
                label.isVisible = true
                label.text = durationFormatter.formatDuration(item.durationMs)
            }
            // VALID_FILE loads the real thumbnail, null shows the plain placeholder, and every
            // other status, CAMERA included, shows the error placeholder.
            when (item.validationResult) {
                TrackFileStatus.VALID_FILE -> {
                    imageLoader.loadWithSize(
                        icPreview, item.sourceUri,
                        null, R.drawable.bg_image_placeholder_error, false, 0, false, 0
                    )
                }
                null -> {
                    icPreview.setImageResource(R.drawable.bg_image_placeholder)
                }
                else -> {
                    icPreview.setImageResource(R.drawable.bg_image_placeholder_error)
                }
            }
        }
    }

    /**
     * [binding] for each items
     *
     * @property binding Generated viewbinding for the item
     */
    inner class SelectedThumbnailViewHolder(
        val binding: ImageCardBinding,
        onItemClicked: (GalleryResource) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Bound [GalleryResource] instance.
         */
        var boundItem: GalleryResource? = null

        /**
         * One throttled listener per holder, set on the icon view; a click with no bound item does
         * nothing.
         */
        init {
            with(binding) {
                icon.setThrottledClickListener(3) {
                    val item = boundItem
                    if (item != null) {
                        onItemClicked(item)
                    }
                }
            }
        }
    }
}
