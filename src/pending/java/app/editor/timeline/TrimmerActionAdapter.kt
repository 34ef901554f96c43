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
import app.viewlookup.ViewLookup
import com.misavia.learning.R

/**
 * A row of trimmer action buttons. Every tap goes through one shared DebouncedClickListener, which
 * calls onItemClick.
 */
class TrimmerActionAdapter(val onItemClick: (TrimmerAction) -> Unit) :
    ListAdapter<CheckableData, RecyclerView.ViewHolder>(TrimmerActionDiffCallbacks.diffCallback) {

    /**
     * DebouncedClickListener clears this for 300 ms after each accepted tap. It is shared by all
     * rows, so one tap blocks every button.
     */
    var clickEnabled = true

    /**
     * One instance for all holders, so the click lock covers the whole list.
     */
    private val debouncedClickListener = DebouncedClickListener(this)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trimmer_action_button, parent, false)
        // Id of the child view checked last, reported when it is missing
        var missingId = R.id.trimmerActionButtonIcon
        val imageView = ViewLookup.findChildViewById(R.id.trimmerActionButtonIcon, view) as ImageView?
        if (imageView != null) {
            missingId = R.id.trimmerActionButtonLabel
            val captionView =
                ViewLookup.findChildViewById(R.id.trimmerActionButtonLabel, view) as AppCompatTextView?
            if (captionView != null) {
                return TrimmerActionViewHolder(ImageCaptionBinding(view as ConstraintLayout, imageView, captionView))
            }
        }
        // Reached when either lookup returns null. missingId names the view that was not found.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        (holder as BaseItemViewHolder<CheckableData>).bind(currentList[position])
    }

    inner class TrimmerActionViewHolder(private val itemViewBinding: ImageCaptionBinding) :
        BaseItemViewHolder<CheckableData>(itemViewBinding.root) {

        init {
            // Set once per holder. The action comes from the tag written in bind.
            containerView.setThrottledClickListener(3, debouncedClickListener)
        }

        override fun bind(item: CheckableData) {
            containerView.isActivated = item.checked
            itemViewBinding.imageView.setImageResource((item.data as TrimmerAction).iconRes)
            itemViewBinding.captionView.setText(containerView.context.getString((item.data as TrimmerAction).titleRes))
            // DebouncedClickListener reads this tag to find the tapped action.
            containerView.tag = item.data
        }
    }
}
