/*
 * Shows a grid of stickers. Loaded entries render as square image cells, and loading entries
 * render as a progress cell. Binding clears a recycled cell's tags and shows a placeholder, then
 * asks the image loader for the preview. Once loaded, the tags hold the resource and sticker data
 * for the shared click dispatcher. itemSize must be set before cells are created.
 */
package app.editor.stickers

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import app.background.ImageLoader
import app.editor2.StickerEffectParams
import app.ui2.BaseItemViewHolder
import app.ui2.ClickDispatcher
import com.misavia.learning.R

internal class StickerAdapter(
    private val imageLoader: ImageLoader,
    val onItemClick: (StickerEffectParams?) -> Unit
) : ListAdapter<StickerItem, BaseItemViewHolder<*>>(StickerDiff.diffCallback) {

    /**
     * Pixel edge of each square sticker cell. It is read only in onCreateViewHolder, so changing
     * it later leaves existing cells unchanged.
     */
    var itemSize: Int = 0

    private val clickListener = ClickDispatcher(this, 1)

    /**
     * Type 1 marks a loaded sticker and 3 a loading entry, and onCreateViewHolder must use the
     * same numbers.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is StickerItem.Success -> 1
        is StickerItem.Loading -> 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<*> {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            1 -> inflater.inflate(R.layout.item_editor_sticker, parent, false).apply {
                layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
            }.let { StickerViewHolder(it as ImageView) }
            3 -> inflater.inflate(R.layout.item_editor_gif_progress, parent, false)
                .let(::PlaceholderViewHolder)
            else -> throw IllegalArgumentException("Unknown view type of sticker view holder")
        }
    }

    /**
     * Only sticker cells need binding, because progress cells show static content.
     */
    override fun onBindViewHolder(holder: BaseItemViewHolder<*>, position: Int) {
        when (holder) {
            is StickerViewHolder -> holder.bind(getItem(position) as StickerItem.Success)
        }
    }

    private inner class StickerViewHolder(itemView: ImageView) :
        BaseItemViewHolder<StickerItem.Success>(itemView) {
        override fun bind(value: StickerItem.Success) {
            val imageView = itemView as ImageView
            // Clearing both tags first stops a recycled cell from keeping the previous sticker's
            // data until the new preview arrives.
            imageView.setTag(R.id.tag_editor_sticker_resource, null)
            imageView.setTag(R.id.tag_editor_sticker_data, null)
            imageView.setImageResource(R.drawable.ic_gif_placeholder)
            imageLoader.loadWithOptions(imageView, Uri.parse(value.sticker.previewUrl)) { resource ->
                imageView.setTag(R.id.tag_editor_sticker_resource, resource)
                imageView.setTag(R.id.tag_editor_sticker_data, value.sticker)
            }
            imageView.setOnClickListener(clickListener)
        }
    }

    private class PlaceholderViewHolder(itemView: View) : BaseItemViewHolder<Nothing?>(itemView) {
        override fun bind(value: Nothing?) = Unit
    }
}
