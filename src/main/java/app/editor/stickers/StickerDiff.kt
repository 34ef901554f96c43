/*
 * Matches entries by identity and compares contents by equality, so an equal but new instance
 * counts as a replaced item.
 */
package app.editor.stickers

import androidx.recyclerview.widget.DiffUtil

internal object StickerDiff {
    val diffCallback = object : DiffUtil.ItemCallback<StickerItem>() {
        override fun areContentsTheSame(oldItem: StickerItem, newItem: StickerItem): Boolean =
            oldItem == newItem

        override fun areItemsTheSame(oldItem: StickerItem, newItem: StickerItem): Boolean =
            oldItem === newItem
    }
}
