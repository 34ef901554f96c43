/*
 * Defines how the drafts list compares items for diffing: identity by creation time, contents by
 * equality.
 */
package drafts

import androidx.recyclerview.widget.DiffUtil
import app.effects.ui.Draft

object DraftDiffUtil {
    val DIFF_CALLBACK: DiffUtil.ItemCallback<Draft> =
        object : DiffUtil.ItemCallback<Draft>() {
            // Two drafts with the same creationTimestampMs count as one item, matching the stable
            // ids used by DraftsAdapter.
            override fun areItemsTheSame(
                oldItem: Draft,
                newItem: Draft,
            ): Boolean = oldItem.creationTimestampMs == newItem.creationTimestampMs

            override fun areContentsTheSame(
                oldItem: Draft,
                newItem: Draft,
            ): Boolean = oldItem == newItem
        }
}
