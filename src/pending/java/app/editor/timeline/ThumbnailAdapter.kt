/*
 * Lists video ranges as checkable thumbnails, each showing the range's duration and its image,
 * loaded through ImageLoader and rotated by the range's rotation. Lists are diffed with
 * THUMBNAIL_DIFF. When only the checked flag changes, that callback supplies the new item as a
 * payload. The payload overload of onBindViewHolder binds that item directly and otherwise falls
 * back to a full bind from currentList. Clicks report the holder's position at click time to
 * onItemClick.
 */
package app.editor.timeline

import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import app.background.ImageLoader
import binding2.ActionItemBinding
import app.effects.ui.CheckableData
import app.effects.ui.TimeFormatter
import app.ui.LayoutInflaterHelper
import app.ui.UiUtils
import app.ui2.BaseItemViewHolder
import app.video.resolution.VideoRecordRange
import app.view.setThrottledClickListener
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.misavia.learning.R

class ThumbnailAdapter(
    private val imageLoader: ImageLoader,
    private val durationFormatter: TimeFormatter,
    val onItemClick: (Int) -> Unit
) : ListAdapter<CheckableData<VideoRecordRange>, ThumbnailAdapter.ThumbnailViewHolder>(ThumbnailDiffCallbacks.THUMBNAIL_DIFF) {

    init {
        // getItemId depends only on the media uuid, so an item keeps its id when its checked flag
        // or play range changes.
        setHasStableIds(true)
    }

    inner class ThumbnailViewHolder(
        private val binding: ActionItemBinding
    ) : BaseItemViewHolder<CheckableData<VideoRecordRange>>(binding.rootView) {

        override fun bind(item: CheckableData<VideoRecordRange>) {
            val img = binding.imageView
            img.drawBorder = item.checked
            val videoRecordRange = item.data
            // Duration is playToMs minus playFromMs; for example, 1500 to 4000 formats 2500 ms.
            val durationStr = durationFormatter.formatWithDefaultLocale(videoRecordRange.playToMs - videoRecordRange.playFromMs)
            binding.textView.text = durationStr
            imageLoader.loadWithSize(img, videoRecordRange.sourceUri)
            // Rotation is set on the view itself, so it applies whenever the image finishes
            // loading.
            img.rotation = videoRecordRange.rotation.angle
            // A new listener is set on each bind; it reads the position when clicked, not the
            // position at bind time.
            img.setThrottledClickListener(
                clickListener = ThumbnailClickListener(this@ThumbnailAdapter, this)
            )
        }
    }

    /**
     * Reads currentList directly, so the position must be inside the submitted list.
     */
    override fun getItemId(position: Int): Long = currentList[position].data.mediaId.uuid.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewHolder {
        val view = LayoutInflaterHelper.inflate(parent, R.layout.item_checkable_thumb, parent, false)
        // Bind the item views by hand, reporting the first one that is missing
        var missingId = R.id.thumbDurationView
        val durationView = UiUtils.findChildViewById(R.id.thumbDurationView, view) as TextView?
        if (durationView != null) {
            missingId = R.id.thumbImageView
            val imageView = UiUtils.findChildViewById(R.id.thumbImageView, view) as BorderedImageView?
            if (imageView != null) {
                val root = view as ConstraintLayout
                return ThumbnailViewHolder(ActionItemBinding(root, durationView, imageView))
            }
        }
        // Reached only after a failed lookup; missingId names the first absent view, checked in
        // order duration, then image.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) =
            holder.bind(currentList[position])

    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only a CheckableData payload, as produced by getChangePayload, is used; any other
        // payloads, or an empty list, go to super, which calls the two-argument overload.
        val item = payloads.filterIsInstance<CheckableData<VideoRecordRange>>().firstOrNull()
        if(item != null) {
            holder.bind(item)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
