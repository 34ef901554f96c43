/*
 * Diff callback for CheckableData lists that treats items as the same only when they are equal, so
 * any difference that equals detects diffs as a removal plus an insertion, never as an in-place
 * change.
 */
package pip.settings

import androidx.recyclerview.widget.DiffUtil
import app.camera.settings.CameraConfigGroup
import app.effects.ui.CheckableData

object PipLayoutDiffUtil {
    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CheckableData<CameraConfigGroup>>() {

        override fun areItemsTheSame(oldItem: CheckableData<CameraConfigGroup>, newItem: CheckableData<CameraConfigGroup>): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: CheckableData<CameraConfigGroup>, newItem: CheckableData<CameraConfigGroup>): Boolean = oldItem == newItem
    }
}
