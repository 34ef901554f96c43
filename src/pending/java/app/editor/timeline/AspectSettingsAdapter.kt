/*
 * Shows aspect settings as checkable tiles in a ListAdapter diffed with ASPECT_DIFF.
 * onCreateViewHolder inflates the item layout and builds the binding by hand. Each holder gets one
 * click listener when it is created. bind stores the current AspectSettings in the container's
 * tag, and the listener reads that tag to pass the item to onAspectClick.
 */
package app.editor.timeline

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import app.binding.ImageItemBinding
import app.editor.view.aspectIconRes
import app.editor.view.aspectTitleRes
import app.effects.ui.CheckableData
import app.ui.LayoutInflaterHelper
import app.ui.UiUtils
import app.ui2.BaseItemViewHolder
import app.view.setThrottledClickListener
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.misavia.learning.R

class AspectSettingsAdapter(
    val onAspectClick: (AspectSettings) -> Unit
) : ListAdapter<CheckableData<AspectSettings>, AspectSettingsAdapter.AspectSettingsViewHolder>(AspectDiffCallbacks.ASPECT_DIFF) {

    init {
        // getItemId hashes the whole CheckableData, so an item's id stays the same only while the
        // item itself is unchanged.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AspectSettingsViewHolder {
        val view = LayoutInflaterHelper.inflate(parent, R.layout.item_aspect_settings, parent, false)
        // Bind the item views by hand, reporting the first one that is missing
        var missingId = R.id.aspectSettingsDescription
        val description = UiUtils.findChildViewById(R.id.aspectSettingsDescription, view) as TextView?
        if (description != null) {
            missingId = R.id.aspectSettingsImage
            val image = UiUtils.findChildViewById(R.id.aspectSettingsImage, view) as BorderedImageView?
            if (image != null) {
                // The inflated layout's root must be a FrameLayout, or this cast throws.
                val root = view as FrameLayout
                return AspectSettingsViewHolder(ImageItemBinding(root, description, image, root))
            }
        }
        // Reached only after a failed lookup; missingId then names the first absent view, e.g. the
        // image id when the description was found but the image was not.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: AspectSettingsViewHolder, position: Int) =
        holder.bind(getItem(position))

    override fun getItemId(position: Int) = getItem(position).hashCode().toLong()

    inner class AspectSettingsViewHolder(
        private val binding: ImageItemBinding
    ) : BaseItemViewHolder<CheckableData<AspectSettings>>(binding.root) {

        init {
            // The listener is set once per holder rather than on each bind; it finds its item
            // through the container tag, so it always sees the item bound most recently.
            binding.container.setThrottledClickListener(clickListener = AspectSettingsClickListener(this@AspectSettingsAdapter))
        }

        override fun bind(item: CheckableData<AspectSettings>) {
            val aspectSettings = item.data
            val isChecked = item.checked
            binding.image.drawBorder = isChecked
            binding.image.isActivated = isChecked
            // Icon and title are set only for EditorAspectSettings; for other AspectSettings the
            // recycled view keeps its old icon and title, while border and activated state are
            // still updated.
            if (aspectSettings is EditorAspectSettings) {
                binding.image.setImageResource(aspectSettings.aspectIconRes(false))
                binding.title.text = itemView.context.getString(aspectSettings.aspectTitleRes())
            }
            binding.container.tag = aspectSettings
        }
    }
}
