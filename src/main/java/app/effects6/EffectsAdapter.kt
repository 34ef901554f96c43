/*
 * Backs a RecyclerView of timeline effect buttons with a full list and a filtered visible list.
 * Every change to the buttons or to showAll passes through applyFilter, which hides category-2
 * buttons unless showAll is set and then redraws the whole list. setSelectedItems and
 * setAllItemsEnabled replace buttons with copies whose isEnabled is set by category, and bind
 * turns isEnabled into the item's enabled and activated states. Clicks read the button from the
 * view's tag. After each accepted click, further clicks are refused until EnableClickAction clears
 * the lock 300 ms later.
 */
package app.effects6

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import androidx.viewbinding.ViewBindings
import app.binding.BadgeBinding
import app.ui2.BaseItemViewHolder
import app.view.IconLoader
import app.view.setThrottledClickListener
import com.misavia.learning.R
import editor4.ObjectEditorItem
import app.editor2.TimelineEffectAction
import app.editor2.TimelineEffectEditorActionButton

class EffectsAdapter(
        items: List<TimelineEffectEditorActionButton>,
        val onItemClick: (TimelineEffectAction) -> Unit
    ) :
    RecyclerView.Adapter<EffectsAdapter.ActionViewHolder>() {

    /**
     * allItems is the source list. Only visibleItems, the filtered copy, is bound to rows.
     */
    var allItems: List<TimelineEffectEditorActionButton> = emptyList()
    var visibleItems: List<TimelineEffectEditorActionButton> = emptyList()
    /**
     * Setting the flag refilters and redraws the list immediately.
     */
    var showAll = false
        set(value) {
            field = value
            applyFilter()
        }

    fun setSelectedItems(items: List<TimelineEffectAction>) {
        // Only category-2 buttons change: each one is enabled exactly when its action is in items,
        // as judged by equals. All other buttons are kept unchanged.
        allItems = allItems.map { actionButton ->
            when (actionButton.action.category) {
                2 -> {
                    actionButton.copy(isEnabled = items.contains(actionButton.action))
                }

                else -> {
                    actionButton
                }
            }
        }

        applyFilter()
    }

    fun setAllItemsEnabled(isEnabled: Boolean) {
        // Captions buttons are forced on whatever the flag says. Of the remaining buttons, only
        // category 1 follows isEnabled.
        allItems = allItems.map {
            when (it.action) {
                is ObjectEditorItem.CaptionsItem -> {
                    // Captions should be always enabled
                    it.copy(isEnabled = true)
                }

                else -> {
                    when (it.action.category) {
                        1 -> {
                            it.copy(isEnabled = isEnabled)
                        }

                        else -> it
                    }

                }
            }

        }

        applyFilter()
    }

    fun applyFilter() {
        visibleItems = if (showAll) {
            allItems
        } else {
            // When showAll is off, category-2 buttons are filtered out of the rows, although they
            // keep their state in allItems.
            allItems.filter { it.action.category != 2 }
        }
        // Row positions can shift after filtering, so the whole list is refreshed instead of
        // single items.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = visibleItems.size

    var clickEnabled = true

    /**
     * Views whose tag is not a button are ignored. bind sets that tag on each row.
     */
    val itemClickListener: (View) -> Unit = { view: View ->
        (view.tag as? TimelineEffectEditorActionButton)?.let {
            if (clickEnabled) {
                // Takes the lock before forwarding the action, then posts its release 300 ms later
                // on the view's handler.
                view.handler.run {
                    clickEnabled = false
                    postDelayed(EnableClickAction(this@EffectsAdapter), 300)
                }
                onItemClick.invoke(it.action)
            }
        }
    }

    /**
     * Runs after the properties above are initialised, so applyFilter sees showAll as false and
     * category-2 buttons start hidden.
     */
    init {
        allItems = items
        applyFilter()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ActionViewHolder {
        // The layout is inflated without attaching it to the parent, so the parent only supplies
        // layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_action_button, parent, false)
        // Tracks which child lookup failed so the exception below can name the missing ID.
        var missingId = R.id.actionBtnIconView
        val iconView = ViewBindings.findChildViewById<ImageView>(view, R.id.actionBtnIconView)
        if (iconView != null) {
            missingId = R.id.actionBtnTextView
            val textView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.actionBtnTextView)
            if (textView != null) {
                val binding = BadgeBinding(view as ConstraintLayout, iconView, textView)
                return ActionViewHolder(binding)
            }
        }
        // Reached when either the icon or the text view is absent from the inflated layout.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        // position indexes the filtered list, not allItems.
        holder.bind(visibleItems[position])
    }

    inner class ActionViewHolder(
        val binding: BadgeBinding,
    ) : BaseItemViewHolder<TimelineEffectEditorActionButton>(binding.root) {

        init {
            // Registered once per holder; the listener reads the current tag, so a recycled holder
            // needs no new listener.
            binding.root.setThrottledClickListener(3, itemClickListener)
        }

        override fun bind(data: TimelineEffectEditorActionButton) {
            with(binding) {
                imageView.setImageResource(
                    with(IconLoader) { containerView.context.resolveThemeResourceId(data.action.actionType) }
                )
                // targetId is used as a string resource ID for the caption.
                captionView.text = itemView.context.getString(data.action.targetId)
                // Categories 1 and 2 mirror isEnabled in both the enabled and activated states;
                // category 3 is always shown as on; other categories leave the view's states as
                // they are.
                when (data.action.category) {

                    // Highlighted according to current state
                    1 -> {
                        itemView.apply {
                            isEnabled = data.isEnabled
                            isActivated = data.isEnabled
                        }
                    }

                    // Highlighted according to current state
                    2 -> {
                        itemView.apply {
                            isEnabled = data.isEnabled
                            isActivated = data.isEnabled
                        }
                    }

                    // Highlighted always
                    3 -> {
                        itemView.apply {
                            isEnabled = true
                            isActivated = true
                        }
                    }
                }

                // Read by itemClickListener to find the clicked button's action.
                itemView.tag = data
            }
        }
    }
}
