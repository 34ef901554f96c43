/*
 * Applies the blend mode of a clicked BlendModeItem to the overlay settings, scrolls that item
 * into view and dispatches the preview-dirty event of the layer list settings; any other item is
 * ignored.
 */
package ly.img.android.pesdk.ui.panels

import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.panels.item.BlendModeItem

class OverlayLayerItemClickListener(
    private val overlayPanel: OverlayToolPanel
) : ItemAdapter.ItemClickListener {

    override fun onItemClick(item: AdapterItem) {
        if (item !is BlendModeItem) {
            return
        }

        val blendMode = item.blendMode
        val overlaySettings = overlayPanel.overlaySettings
        overlaySettings.blendMode = blendMode
        overlayPanel.modesListView?.scrollItemToVisibleArea(item)
        overlaySettings.getLayerListSettings().dispatchEvent("LayerListSettings.PREVIEW_DIRTY", false)
    }
}
