/*
 * Supplies the DiffUtil callback for the font list. Both identity and contents use equals, so a
 * font that changes in any way is diffed as a removal plus an insertion, never as an in-place
 * update.
 */
package editor.text

import androidx.recyclerview.widget.DiffUtil
import app.subtitle.TextOnVideoTypeface

internal object TypefaceDiff {

    val typefaceDiffCallback = object : DiffUtil.ItemCallback<TextOnVideoTypeface>() {

        override fun areItemsTheSame(
            oldItem: TextOnVideoTypeface,
            newItem: TextOnVideoTypeface
        ): Boolean = oldItem == newItem

        override fun areContentsTheSame(
            oldItem: TextOnVideoTypeface,
            newItem: TextOnVideoTypeface
        ): Boolean = oldItem == newItem
    }
}
