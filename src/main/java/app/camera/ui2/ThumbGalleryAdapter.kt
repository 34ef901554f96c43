package app.camera.ui2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.background.ImageLoader
import app.camera.settings.CheckableSimpleGalleryResource
import app.effects.ui.TimeFormatter
import app.ui.binding.ThrobberBinding
import app.view.setThrottledClickListener
import com.fenriro.sdk.cameraui.ui.widget.CheckableThumbView
import com.fenriro.sdk.core.ui.widget.ThrobberView
import com.misavia.learning.R
import gallery.EmptySource

/**
 * The green screen's media list: a checkable thumbnail per gallery item, the first one being the
 * "no background" choice. The throbber turns while a thumbnail loads.
 *
 * @property repository Image loader for the thumbnails
 * @property clickListener Called with the item whose thumbnail is clicked
 */
class ThumbGalleryAdapter(
    private val repository: ImageLoader,
    // A gallery media item holds no duration, so each thumbnail's duration label stays hidden.
    durationFormatter: TimeFormatter,
    private val clickListener: (CheckableSimpleGalleryResource) -> Unit,
) : ListAdapter<CheckableSimpleGalleryResource, ThumbGalleryAdapter.ThumbViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_green_screen_thumb, parent, false)
        val binding = ThrobberBinding(
            view as ConstraintLayout,
            view.findViewById<ThrobberView>(R.id.throbber),
            view.findViewById<CheckableThumbView>(R.id.thumbView),
        )
        return ThumbViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ThumbViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            thumbView.setResource(item)
            thumbView.checkableGalleryItemBinding.titleText.isVisible = false
            val image = thumbView.checkableGalleryItemBinding.imageView
            if (item.data is EmptySource) {
                throbber.isVisible = false
                image.setImageResource(R.drawable.bg_image_placeholder)
            } else {
                throbber.isVisible = true
                repository.loadWithCallbacks(image, item.data.uri, null, null, false, 0, true,
                    { throbber.isVisible = false }, { throbber.isVisible = false })
            }
        }
    }

    inner class ThumbViewHolder(val binding: ThrobberBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The item is read at click time, so the listener follows every rebind.
            binding.thumbView.setThrottledClickListener(3) {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener(getItem(position))
                }
            }
        }
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CheckableSimpleGalleryResource>() {
            override fun areItemsTheSame(oldItem: CheckableSimpleGalleryResource, newItem: CheckableSimpleGalleryResource) =
                oldItem.data.id == newItem.data.id

            override fun areContentsTheSame(oldItem: CheckableSimpleGalleryResource, newItem: CheckableSimpleGalleryResource) =
                oldItem == newItem
        }
    }
}
