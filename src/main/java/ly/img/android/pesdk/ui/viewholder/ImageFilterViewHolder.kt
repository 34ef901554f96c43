/*
 * Binds a filter list row. bindData sets the name, passes the item's filter asset to the preview
 * and records whether that asset is a FilterTag. setSelectedState uses that flag to show the
 * intensity text only on a selected row, and onValueChanged writes the current intensity as a
 * percentage.
 */
package ly.img.android.pesdk.ui.viewholder

import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import com.misavia.learning.R
import app.filter.BaseFilter
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.panels.FilterPreviewView
import ly.img.android.pesdk.ui.panels.item.FilterItem
import utils.getAppResource

@Keep
open class ImageFilterViewHolder @Keep constructor(view: View) : ItemAdapter.ItemViewHolder<FilterItem, Nothing?>(view), View.OnClickListener {

    val contentHolder: View = view.findViewById<View>(R.id.contentHolder)!!

    val labelTextView = view.findViewById<TextView?>(R.id.label)
    val valueTextView = view.findViewById<TextView?>(R.id.value)

    val filterPreviewView = view.findViewById<FilterPreviewView?>(R.id.filterPreview)

    private val assetConfig = stateHandler.get(AssetConfig::class)

    private var showValue = false

    init {
        contentHolder.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        dispatchSelection()
        dispatchOnItemClick()
    }

    fun onValueChanged(filterSettings: FilterSettings) {
        // The intensity is shown as a rounded percentage, for example 0.735 gives round(73.5) =
        // 74.
        valueTextView?.text = getAppResource().getString(
                R.string.pesdk_filter_text_intensityValue,
                Math.round(filterSettings.getFilterIntensity() * 100)
        )
    }

    override fun setSelectedState(selected: Boolean) {
        // This relies on showValue as last set by bindData; INVISIBLE keeps the text's space so
        // the row does not resize.
        valueTextView?.visibility = if (selected && showValue) View.VISIBLE else View.INVISIBLE

        contentHolder.isSelected = selected
    }

    override fun bindData(data: FilterItem) {
        labelTextView?.text = data.name

        val filter = data.getAsset(assetConfig.getAssets(BaseFilter::class.java))
        if (filter != null) {
            filterPreviewView?.apply {
                setFilter(filter)
                refresh()
            }
        }
        // A missing asset is not a FilterTag, so showValue becomes false.
        showValue = data.getAsset(assetConfig.getAssets(BaseFilter::class.java)) is BaseFilter.FilterTag
    }

}
