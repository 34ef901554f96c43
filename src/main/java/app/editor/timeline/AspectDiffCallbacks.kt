/*
 * Supplies the item callback the aspect list is diffed with; both checks compare whole items with
 * ==, so two items count as the same item exactly when their contents also match.
 */
package app.editor.timeline

import androidx.recyclerview.widget.DiffUtil
import app.effects.ui.CheckableData
import com.fenriro.sdk.ve.data.aspect.AspectSettings

 object AspectDiffCallbacks {
    val ASPECT_DIFF = object : DiffUtil.ItemCallback<CheckableData<AspectSettings>>() {

        override fun areItemsTheSame(oldItem: CheckableData<AspectSettings>, newItem: CheckableData<AspectSettings>)
        = oldItem == newItem

        override fun areContentsTheSame(oldItem: CheckableData<AspectSettings>, newItem: CheckableData<AspectSettings>)
        = oldItem == newItem
    }
}
