package editor.text

import androidx.recyclerview.widget.DiffUtil

internal object ColorDiff {

    /**
     * A colour is its resource id, so equal ids are the same row with the same content.
     */
    val colorDiffCallback = object : DiffUtil.ItemCallback<Int>() {

        override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean = oldItem == newItem
    }
}
