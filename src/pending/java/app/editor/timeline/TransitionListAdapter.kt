/*
 * Lists transition effect providers as thumbnail items with optional titles and marks the checked
 * one through the activated state. onCreateViewHolder looks up three children by id and builds the
 * binding; if any is missing it throws with the resource name of the first absent one. bind stores
 * the provider in the parent's tag, and the holder's click listener reads that tag to call
 * onItemClick. Stable ids come from each CheckableData's hash code.
 */
package app.editor.timeline

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.TransitionItemBinding
import app.effects.ui.CheckableData
import app.ui2.BaseItemViewHolder
import app.view.setThrottledClickListener
import app.viewlookup.ViewLookup
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.misavia.learning.R

class TransitionListAdapter(
    private val onItemClick: (TransitionEffectProvider<EffectDrawable>) -> Unit
) : ListAdapter<CheckableData<TransitionEffectProvider<EffectDrawable>>, RecyclerView.ViewHolder>(TransitionDiffCallbacks.diffCallback) {

    init {
        // With stable ids, RecyclerView matches items across updates by getItemId rather than by
        // position.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_transition, parent, false)
        // Id of the child view checked last, reported when it is missing
        var missingId = R.id.transitionItemImage
        val transitionItemImage =
            ViewLookup.findChildViewById(R.id.transitionItemImage, view) as AppCompatImageView?
        if (transitionItemImage != null) {
            missingId = R.id.transitionItemThumb
            val transitionItemThumb =
                ViewLookup.findChildViewById(R.id.transitionItemThumb, view) as FrameLayout?
            if (transitionItemThumb != null) {
                missingId = R.id.transitionItemTitle
                val transitionItemTitle =
                    ViewLookup.findChildViewById(R.id.transitionItemTitle, view) as TextView?
                if (transitionItemTitle != null) {
                    val root = view as LinearLayout
                    return TransitionViewHolder(
                        TransitionItemBinding(
                            root,
                            transitionItemImage,
                            transitionItemThumb,
                            transitionItemTitle,
                            root
                        )
                    )
                }
            }
        }
        // missingId has moved past every child that was found, so it names the first absent one: a
        // present image with a missing thumb reports transitionItemThumb.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        (holder as BaseItemViewHolder<CheckableData<TransitionEffectProvider<EffectDrawable>>>).bind(getItem(position))
    }

    /**
     * Ids come from hashCode, so equal items share an id, and a change to any field that feeds the
     * hash changes the id.
     */
    override fun getItemId(position: Int): Long = getItem(position).hashCode().toLong()

    inner class TransitionViewHolder(
        private val viewBinding: TransitionItemBinding
    ) : BaseItemViewHolder<CheckableData<TransitionEffectProvider<EffectDrawable>>>(viewBinding.root) {

        init {
            // The tag set in bind tells which provider was tapped; a view without a provider tag
            // ignores the click.
            viewBinding.transitionParent.setThrottledClickListener(3) {
                @Suppress("UNCHECKED_CAST")
                (it.tag as? TransitionEffectProvider<EffectDrawable>)?.also { effectProvider ->
                    onItemClick(effectProvider)
                }
            }
        }

        override fun bind(item: CheckableData<TransitionEffectProvider<EffectDrawable>>) {
            item.run {
                val provider = data
                // Both the thumb and the title take checked, so the selection shows on both.
                viewBinding.transitionItemThumb.isActivated = checked
                viewBinding.transitionItemImage.setImageResource(provider.thumbRes)
                viewBinding.transitionItemTitle.run {
                    // A titleRes of 0 is not a valid resource, so the label is hidden and its old
                    // text is kept, since setText is skipped.
                    isVisible = provider.titleRes != 0
                    isActivated = checked
                    provider.takeIf { it.titleRes != 0 }?.also {
                        setText(provider.titleRes)
                    }
                }
                viewBinding.transitionParent.tag = provider
            }
        }
    }
}
