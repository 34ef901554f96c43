/*
 * Shows effects in a RecyclerView and picks one of three row layouts from each effect's typeId.
 * Creation picks a holder for each view type. Binding casts every holder to BaseItemViewHolder and
 * hands it the effect. The callback is read once, when a holder is created, while the image loader
 * is read on every bind, and either may be null. Mask rows also show download state; visual and
 * time filter rows show only the effect and its preview.
 */
package app.effects6

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.background.ImageLoader
import app.editor3.ActionableEffectCallback
import app.ui2.BaseItemViewHolder
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.veui.ui.widget.ActionableEffectView
import com.misavia.learning.R

class EffectsAdapter2 : ListAdapter<Effect, RecyclerView.ViewHolder>(EffectDiffUtil.diffCallback) {

    /**
     * Passed into each holder's constructor, so holders created before this is set or changed keep
     * the value they got.
     */
    var callback: ActionableEffectCallback? = null
    /**
     * Read on every bind; while null, no preview image is loaded.
     */
    var imageLoader: ImageLoader? = null

    /**
     * The effect's typeId is used directly as the view type, so it must equal one of the companion
     * constants, or onCreateViewHolder throws.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).typeId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val ctx = parent.context
        return when (viewType) {
            DOWNLOADABLE_MASK_ITEM -> DownloadableEffectViewHolder(
                LayoutInflater.from(ctx)
                    .inflate(R.layout.item_actionable_mask_effect, parent, false), callback
            )

            VISUAL_FILTER_ITEM -> ActionableEffectViewHolder(
                LayoutInflater.from(ctx)
                    .inflate(R.layout.item_actionable_visual_effect, parent, false), callback
            )

            TIME_FILTER_ITEM -> ActionableEffectViewHolder(
                LayoutInflater.from(ctx)
                    .inflate(R.layout.item_actionable_time_effect, parent, false), callback
            )

            else -> throw IllegalArgumentException("Unknown view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Unchecked cast; both holder classes created above extend BaseItemViewHolder<Effect>.
        val viewHolder = holder as BaseItemViewHolder<Effect>
        viewHolder.bind(getItem(position))
    }

    companion object {
        private const val DOWNLOADABLE_MASK_ITEM = 1001

        private const val VISUAL_FILTER_ITEM = 2001
        private const val TIME_FILTER_ITEM = 2002
    }

    inner class DownloadableEffectViewHolder(
        view: View,
        private val callback: ActionableEffectCallback?,
    ) : BaseItemViewHolder<Effect>(view) {
        /**
         * The root of the mask layout must be an ActionableEffectView, or building the holder
         * throws.
         */
        private val effectView = view as ActionableEffectView

        override fun bind(data: Effect) {
            effectView.setEffect(data)
            val preview = data.previewUri
            if (preview != null) {
                imageLoader?.loadWithSize(
                    effectView.binding.effectImageView,
                    preview, null, null, false,
                    R.drawable.bg_effect_placeholder, false,
                    R.drawable.bg_effect_error
                )
            }
            effectView.callback = callback
            // A remote effect shows exactly one of the downloading animation and the download
            // button: while isDownloading is true the animation is visible and the button gone,
            // otherwise the reverse. A local effect shows neither.
            if (!data.isLocal()) {
                effectView.binding.downloadingAnimationView.visibility = if (data.isDownloading) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                if (data.isDownloading) {
                    effectView.binding.effectDownloadBtn.visibility = View.GONE
                } else {
                    effectView.binding.effectDownloadBtn.visibility = View.VISIBLE
                }
            } else {
                effectView.binding.effectDownloadBtn.visibility = View.GONE
                effectView.binding.downloadingAnimationView.visibility = View.GONE
            }
        }
    }

    inner class ActionableEffectViewHolder(
        itemView: View,
        private val callback: ActionableEffectCallback?,
    ) : BaseItemViewHolder<Effect>(itemView) {
        private val effectView = itemView as ActionableEffectView

        override fun bind(data: Effect) {
            effectView.setEffect(data)
            val preview = data.previewUri
            if (preview != null) {
                imageLoader?.loadWithSize(
                    effectView.binding.effectImageView,
                    preview, null, null, false,
                    R.drawable.bg_effect_placeholder, false,
                    R.drawable.bg_effect_error
                )
            }
            effectView.callback = callback
        }

    }
}
