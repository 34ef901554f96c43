/*
 * Shows TrimmerAction buttons in a RecyclerView, each with an icon, a caption and an activated
 * state taken from CheckableData.checked. onCreateViewHolder inflates the item layout and looks up
 * its two children by hand. bind stores the action in the container's tag, and the shared
 * DebouncedClickListener reads that tag to call onItemClick. clickEnabled is shared with that
 * listener, so one click blocks every button for 300 ms.
 */
package app.editor.timeline

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageCaptionBinding
import app.editor2.TrimmerAction
import app.effects.ui.CheckableData
import app.ui2.BaseItemViewHolder
import app.view.setThrottledClickListener
import androidx.viewbinding.ViewBindings
import com.misavia.learning.R

class TrimmerActionAdapter(val onItemClick: (TrimmerAction) -> Unit) :
    ListAdapter<CheckableData<TrimmerAction>, RecyclerView.ViewHolder>(TrimmerActionDiffCallbacks.diffCallback) {

    /**
     * Cleared by DebouncedClickListener on a click and set back 300 ms later; while it is false,
     * clicks on any item are dropped.
     */
    var clickEnabled = true

    /**
     * Every holder uses this one instance, so the debounce covers the whole list, not a single
     * button.
     */
    private val debouncedClickListener = DebouncedClickListener(this)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trimmer_action_button, parent, false)
        // Id of the child view checked last, reported when it is missing
        var missingId = R.id.trimmerActionButtonIcon
        val imageView = ViewBindings.findChildViewById<ImageView>(view, R.id.trimmerActionButtonIcon) as ImageView?
        if (imageView != null) {
            missingId = R.id.trimmerActionButtonLabel
            val captionView =
                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.trimmerActionButtonLabel) as AppCompatTextView?
            if (captionView != null) {
                return TrimmerActionViewHolder(ImageCaptionBinding(view as ConstraintLayout, imageView, captionView))
            }
        }
        // Reached when either child is missing; missingId then names the first absent one.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        (holder as BaseItemViewHolder<CheckableData<TrimmerAction>>).bind(currentList[position])
    }

    inner class TrimmerActionViewHolder(private val itemViewBinding: ImageCaptionBinding) :
        BaseItemViewHolder<CheckableData<TrimmerAction>>(itemViewBinding.root) {

        init {
            containerView.setThrottledClickListener(3, debouncedClickListener)
        }

        override fun bind(item: CheckableData<TrimmerAction>) {
            containerView.isActivated = item.checked
            itemViewBinding.imageView.setImageResource(item.data.iconRes)
            itemViewBinding.captionView.setText(containerView.context.getString(item.data.titleRes))
            // The click listener finds the pressed action only through this tag, so without it a
            // click does nothing.
            containerView.tag = item.data
        }
    }
}
