/*
 * Shows drafts in a RecyclerView, diffing them with DraftDiffUtil and giving each a stable id from
 * its creation time. Each holder loads the preview thumbnail, the name, built from the same-day
 * index and creation time, and an optional duration. Clicks on the thumbnail or the options button
 * read the bound draft from the item view's tag and pass it to the callbacks.
 */
package drafts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.background.ImageLoader
import app.binding.ItemDraftBinding
import app.effects.ui.Draft
import app.effects.ui.TimeFormatter
import app.ui2.BaseItemViewHolder
import app.view.setThrottledClickListener
import com.misavia.learning.R

class DraftsAdapter(
    private val imageLoader: ImageLoader,
    private val durationFormatter: TimeFormatter,
    private val draftNameProvider: app.editor2.TimeFormatter,
    private val onItemClick: (Draft) -> Unit,
    private val onOptionsClick: (Draft, View) -> Unit
) : ListAdapter<Draft, BaseItemViewHolder<Draft>>(DraftDiffUtil.DIFF_CALLBACK) {

    init {
        // Stable ids let RecyclerView keep views and animations tied to each draft across list
        // updates; this needs getItemId to return the same value for the same draft every time.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position) ?: return RecyclerView.NO_ID
        // Uses the same key as DiffUtil's areItemsTheSame, so the id and the diff identity agree.
        return item.creationTimestampMs // stable per item
    }

    override fun onBindViewHolder(
        holder: BaseItemViewHolder<Draft>,
        position: Int
    ) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseItemViewHolder<Draft> {
        val itemBinding = ItemDraftBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return DraftViewHolder(itemBinding)
    }

    inner class DraftViewHolder(
        private val binding: ItemDraftBinding
    ) : BaseItemViewHolder<Draft>(binding.root) {

        /**
         * The listeners are set once per holder and read the draft from itemView.tag at click
         * time, so after rebinding they act on the draft now shown; before the first bind the tag
         * is null and clicks do nothing.
         */
        init {
            binding.draftItemThumbnailImage.setThrottledClickListener(3) {
                val item = itemView.tag as? Draft
                item?.let { onItemClick(it) }
            }

            binding.draftOptionsButton.setThrottledClickListener(3) { view ->
                val item = itemView.tag as? Draft
                item?.let { onOptionsClick(it, view) }
            }
        }

        override fun bind(item: Draft) {
            val draft = item
            val preview = draft.preview

            imageLoader.loadInto(
                binding.draftItemThumbnailImage,
                preview.uri,
                false,
                R.drawable.bg_image_placeholder_error,
                R.drawable.bg_image_placeholder_error
            )

            // The thumbnail view is turned by the preview's rotation angle, given in degrees as
            // View.rotation expects.
            binding.draftItemThumbnailImage.rotation = preview.rotation.angle.toFloat()

            binding.draftNameText.text = draftNameProvider.format(
                draft.sameDayIndex,
                draft.creationTimestampMs)

            // duration optional:
             binding.draftDurationText.text = if (draft.durationMs > 0) {
                 // A zero or negative duration gives an empty string, which also clears any text
                 // left from the draft this recycled holder showed before.
                 durationFormatter.formatDuration(draft.durationMs)
             } else ""

            // The tag is set here because the click listeners read it to find the draft.
            itemView.tag = draft
        }
    }
}
