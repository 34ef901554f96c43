/*
 * Binds a crop aspect list row that shows either a static thumbnail icon or a drawn aspect
 * preview, with bindData choosing between them through hasStaticThumbnail. Only items without a
 * static thumbnail get a bitmap from createAsyncData, and the two-argument bindData puts it on the
 * icon view. A click on an already selected ToggleAspectItem row steps it to its next entry before
 * selection and the item click are dispatched.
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
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem
import ly.img.android.pesdk.ui.view.CropAspectView
import ly.img.android.pesdk.ui.widgets.ImageSourceView
import kotlin.math.roundToInt

@Keep
open class CropViewHolder @Keep constructor(view: View) : ItemAdapter.ItemViewHolder<CropItem, Bitmap>(view), View.OnClickListener {
    val contentHolder = view.findViewById<View>(R.id.contentHolder)!!.also {
        it.setOnClickListener(this)
    }

    private val textView = view.findViewById<TextView?>(R.id.label)
    private val iconView = view.findViewById<ImageSourceView?>(com.horcrux.svg.R.id.icon)
    private val aspectImage = view.findViewById<CropAspectView?>(R.id.aspectImage)


    private var currentItemData: CropItem? = null
    private val assetConfig = stateHandler.getStateModel(AssetConfig::class.java)
    private val cropAspectAssets = assetConfig.getAssets(AspectAsset::class.java)

    override fun onClick(v: View) {
        // isSelected is read before this click's selection is dispatched, so a click on a row that
        // is not yet selected never cycles the toggle.
        if (contentHolder.isSelected) {
            (currentItemData as? ToggleAspectItem)?.let {
                // The index wraps to the first entry: with 3 items, index 2 becomes 0.
                it.currentIndex = (it.currentIndex + 1) % it.items.size
                dispatchInvalidate()
            }
        }
        dispatchSelection()
        dispatchOnItemClick()
    }

    override fun createAsyncData(item: CropItem): Bitmap? {
        return if (!item.hasStaticThumbnail()) {
            item.getThumbnailBitmap((64f * uiDensity).roundToInt())
        } else {
            null
        }
    }

    override fun bindData(rawItem: CropItem) {
        currentItemData = rawItem
        textView?.text = rawItem.resolveName(cropAspectAssets)

        if (rawItem.hasStaticThumbnail()) {
            iconView?.let { imageView ->
                imageView.visibility = View.VISIBLE
                imageView.setImageSource(rawItem.thumbnailSource)
            }
            // INVISIBLE rather than GONE keeps the hidden view's space, so the row keeps its size
            // whichever view is shown.
            aspectImage?.visibility = View.INVISIBLE
        } else {
            iconView?.visibility = View.INVISIBLE

            aspectImage?.let {
                // A missing asset falls back to the free crop.
                val item = rawItem.getAsset(cropAspectAssets) ?: AspectAsset.FREE_CROP

                // A free crop has no fixed ratio to draw, so the preview is hidden.
                if (item.isFreeCrop) {
                    it.visibility = View.INVISIBLE
                } else {
                    it.aspect = item.aspectRatio.toFloat()
                    it.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun bindData(item: CropItem, asyncData: Bitmap) {
        iconView?.setImageBitmap(asyncData)
    }

    override fun setSelectedState(selected: Boolean) {
        contentHolder.isSelected = selected
    }

}
