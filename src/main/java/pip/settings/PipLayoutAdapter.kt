/*
 * Lists camera config groups wrapped in CheckableData as selectable layout tiles and passes a
 * tapped group to onItemClick. onCreateViewHolder builds the ItemPipLayoutBinding by hand from the
 * inflated item_pip_layout view. bind draws each item's checked state onto its tile and stores the
 * group as the tag on the parent view, which the click listener reads back. Selection is not
 * changed here: a tile only changes its checked look after a new list is submitted.
 */
package pip.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import app.camera.settings.CameraConfigGroup
import app.effects.ui.CheckableData
import app.ui.binding.ItemPipLayoutBinding
import app.ui2.BaseItemViewHolder
import app.view.setThrottledClickListener
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.misavia.learning.R
import androidx.viewbinding.ViewBindings

class PipLayoutAdapter(private val onItemClick: (CameraConfigGroup) -> Unit) : ListAdapter<CheckableData<CameraConfigGroup>, BaseItemViewHolder<CheckableData<CameraConfigGroup>>>(PipLayoutDiffUtil.DIFF_CALLBACK) {

    init {
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: BaseItemViewHolder<CheckableData<CameraConfigGroup>>, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<CheckableData<CameraConfigGroup>> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pip_layout, parent, false)
        // missingId always names the view about to be looked up, so if a lookup returns null the
        // exception reports that view's resource name; the description is looked up before the
        // image.
        var missingId = R.id.pipLayoutSettingDescription
        val description = ViewBindings.findChildViewById<TextView>(view, R.id.pipLayoutSettingDescription)
        if (description != null) {
            missingId = R.id.pipLayoutSettingImage
            val image = ViewBindings.findChildViewById<BorderedImageView>(view, R.id.pipLayoutSettingImage)
            if (image != null) {
                // The root must be a LinearLayout, because it serves as both the binding root and
                // pipLayoutSettingParent.
                val layout = view as LinearLayout
                val binding = ItemPipLayoutBinding(layout, description, image, layout)
                return PipLayoutViewHolder(binding)
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun getItemId(position: Int): Long = getItem(position).hashCode().toLong()

    inner class PipLayoutViewHolder(private val binding: ItemPipLayoutBinding) : BaseItemViewHolder<CheckableData<CameraConfigGroup>>(binding.root) {

        init {
            binding.pipLayoutSettingParent.setThrottledClickListener(3) { view ->
                (view.tag as? CameraConfigGroup)?.let {
                    onItemClick.invoke(it)
                }
            }
        }

        override fun bind(item: CheckableData<CameraConfigGroup>) {
            val group = item.data
            with(binding) {

                // A checked item gets a border on its image and a selected description, and an
                // unchecked one clears both. Both must be set on every bind because holders are
                // reused.
                pipLayoutSettingImage.drawBorder = item.checked
                pipLayoutSettingImage.setImageResource(group.iconRes)
                pipLayoutSettingDescription.isSelected = item.checked
                pipLayoutSettingDescription.setText(group.labelRes)
                pipLayoutSettingParent.setTag(group)
            }
        }
    }
}
