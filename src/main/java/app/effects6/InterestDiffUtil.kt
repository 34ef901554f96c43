/*
 * Uses plain equality for both identity and contents, so an entry with any changed field is
 * treated as removed and a new one inserted.
 */
package app.effects6

import androidx.recyclerview.widget.DiffUtil
import app.editor2.InterestData

internal object InterestDiffUtil {
    val diffCallback = object : DiffUtil.ItemCallback<InterestData>() {
        override fun areItemsTheSame(oldItem: InterestData, newItem: InterestData): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: InterestData, newItem: InterestData): Boolean {
            return oldItem == newItem
        }

    }
}
