/*
 * Diff callback for ConfigIcon lists that uses equality for both identity and contents, so a
 * changed item diffs as a removal plus an insertion.
 */
package pip.settings

import androidx.recyclerview.widget.DiffUtil
import app.camera.settings.ConfigIcon as PipLayoutAction

object PipActionDiffUtil {
    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PipLayoutAction>() {

        override fun areItemsTheSame(oldItem: PipLayoutAction, newItem: PipLayoutAction): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: PipLayoutAction, newItem: PipLayoutAction): Boolean = oldItem == newItem
    }
}
