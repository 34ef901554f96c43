/*
 * Binds a crop mask list row. bindData sets the label from the item's name resolved against the
 * AspectAsset list and always shows the mask preview. createAsyncData renders a thumbnail bitmap
 * 64 density-independent pixels in size. A click dispatches selection before the item click.
 */
package ly.img.android.pesdk.ui.viewholder

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import asset.AspectAsset
import com.misavia.learning.R
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.panels.item.CropItem
import ly.img.android.pesdk.ui.panels.item.CropMaskItem
import ly.img.android.pesdk.ui.view.CropMaskView
import kotlin.math.roundToInt

@Keep
open class CropMaskViewHolder @Keep constructor(view: View) : ItemAdapter.ItemViewHolder<CropItem, Bitmap>(view), View.OnClickListener {
    val contentHolder = view.findViewById<View>(R.id.contentHolder)!!.also {
        it.setOnClickListener(this)
    }

    private val textView = view.findViewById<TextView?>(R.id.label)
    private val maskImage = view.findViewById<CropMaskView?>(R.id.aspectImage)


    private var currentItemData: CropItem? = null
    private val assetConfig = stateHandler.getStateModel(AssetConfig::class.java)
    private val cropAspectAssets = assetConfig.getAssets(AspectAsset::class.java)

    override fun onClick(v: View) {
        dispatchSelection()
        dispatchOnItemClick()
    }


    override fun bindData(rawItem: CropItem) {
        currentItemData = rawItem
        // An item that is not a CropMaskItem leaves the label text null, which shows as empty.
        val item = rawItem as? CropMaskItem

        textView?.text = item?.resolveName(cropAspectAssets)
        maskImage?.visibility = View.VISIBLE
    }

    override fun createAsyncData(item: CropItem?): Bitmap? {
        // A null item gives no thumbnail; otherwise the size is 64 times uiDensity, rounded, for
        // example 128 px at density 2.
        item ?: return null

        return item.getThumbnailBitmap((64f * uiDensity).roundToInt())
    }

    override fun setSelectedState(selected: Boolean) {
        contentHolder.isSelected = selected
    }

}
