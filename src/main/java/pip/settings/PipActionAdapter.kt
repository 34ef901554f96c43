/*
 * Shows ConfigIcon items (imported as PipLayoutAction) as icon-and-label tiles and passes a tapped
 * item to onActionClick. onCreateViewHolder sizes each tile from the width passed in as
 * columnCount. bind writes the icon, the label and the item itself as the view tag. The holder's
 * single click listener reads that tag back, so a click reports whatever item is bound at that
 * moment.
 */
package pip.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.ListAdapter
import app.camera.settings.ConfigIcon as PipLayoutAction
import app.ui2.BaseItemViewHolder
import app.view.setThrottledClickListener
import com.fenriro.sdk.core.ui.widget.TitledImageView
import com.misavia.learning.R

class PipActionAdapter(
    private val onActionClick: (PipLayoutAction) -> Unit,
    private val columnCount: Int
) : ListAdapter<PipLayoutAction, BaseItemViewHolder<PipLayoutAction>>(PipActionDiffUtil.DIFF_CALLBACK) {

    init {
        // Stable ids come from getItemId below, which lets RecyclerView match views to items
        // across list updates.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: BaseItemViewHolder<PipLayoutAction>, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<PipLayoutAction> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pip_action, parent, false)
        // Each item takes a third of the given width, minus its own horizontal margins
        view.updateLayoutParams {
            // This is integer division: with 1080 px passed in and 8 px margins on each side, 1080
            // / 3 = 360, and 360 - 16 = 344 px.
            width = (columnCount / 3) - view.marginStart - view.marginEnd
        }
        return PipActionViewHolder(view)
    }

    /**
     * The id is the item's hashCode widened to Long, so equal items get equal ids.
     */
    override fun getItemId(position: Int): Long = getItem(position).hashCode().toLong()

    inner class PipActionViewHolder(view: View) : BaseItemViewHolder<PipLayoutAction>(view) {
        private val actionView = view as TitledImageView

        init {
            // The listener is attached once per holder, and the tag set in bind decides which
            // action a click reports; a view whose tag is not an action is ignored.
            actionView.setThrottledClickListener(3) { view ->
                (view.tag as? PipLayoutAction)?.let {
                    onActionClick.invoke(it)
                }
            }
        }

        override fun bind(data: PipLayoutAction) {
            actionView.setImageResource(data.iconRes)
            actionView.setDescription(actionView.context.getString(data.labelRes))
            actionView.setTag(data)
        }
    }
}
