/*
 * Applies a tapped overlay item to the overlay settings, then brings the panel's option list,
 * blend-mode list, intensity slider and bars in line with the result. The item's asset is looked
 * up among the configured overlay assets, and a missing asset only shows a toast. Tapping the
 * active overlay again steps to the next blend mode, a different overlay takes the asset's own
 * blend mode, and the none item keeps the current blend mode. For any overlay except none, both
 * bars are shown and the panel's observer timer is started with 2000.
 */
package ly.img.android.pesdk.ui.panels

import android.widget.Toast

import app.asset.OverlayAsset
import core.AppContext

import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.panels.item.BlendModeItem
import ly.img.android.pesdk.ui.panels.item.OverlayItem

class OverlayItemClickListener(val overlayToolPanel: ly.img.android.pesdk.ui.panels.OverlayToolPanel) : ItemAdapter.ItemClickListener {
    override fun onItemClick(item: AdapterItem?) {
        // Clicks on anything other than an OverlayItem are ignored.
        if (item !is OverlayItem) {
            return
        }
        val overlayItem: OverlayItem = item as OverlayItem
        val asset: OverlayAsset? = overlayItem.getAsset(overlayToolPanel.assetConfig.getAssets(OverlayAsset::class.java))
        val id = overlayItem.id
        if (asset == null) {
            val message = "Missing asset data for " + id
            Toast.makeText(AppContext.context, message, Toast.LENGTH_LONG).show()
            return
        }

        val isNone = "imgly_overlay_none" == id
        val overlaySettings = overlayToolPanel.overlaySettings
        if (!isNone) {
            // Choosing the current overlay again cycles to the next blend mode.
            if (asset.id == overlaySettings.overlayAsset.id) {
                val modeAdapter = overlayToolPanel.modeAdapter
                if (modeAdapter != null) {
                    // Wraps around after the last mode. With 4 modes and index 3 selected, 3 + 1 =
                    // 4 reaches the count, so the index becomes 0.
                    var index = modeAdapter.getSelectedIndex() + 1
                    if (index >= modeAdapter.getItemCount()) {
                        index = 0
                    }
                    // If the entry at that index is not a BlendModeItem, the blend mode stays as
                    // it was.
                    val blendModeItem = modeAdapter.getEntityAt(index) as? BlendModeItem
                    blendModeItem?.let {
                        overlaySettings.blendMode = blendModeItem.blendMode
                    }
                }
            } else {
                overlaySettings.blendMode = asset.blendMode
            }
        }

        // Asset and intensity are set after the blend mode, so the preview dirty event below is
        // sent only once all three are updated.
        overlaySettings.overlayAsset = asset
        overlaySettings.setIntensity(asset.opacity)
        overlaySettings.getLayerListSettings().dispatchEvent("LayerListSettings.PREVIEW_DIRTY", false)
        val optionListView = overlayToolPanel.optionListView
        optionListView?.scrollItemToVisibleArea(overlayItem)
        val modesListView = overlayToolPanel.modesListView
        val modeAdapter = overlayToolPanel.modeAdapter
        if (modesListView != null && modeAdapter != null) {
            // Picks the configured blend-mode item whose mode matches the settings. If none
            // matches, null is passed to setSelection.
            modeAdapter.setSelection(overlayToolPanel.uiConfig.blendModeItems.firstOrNull { it.blendMode == overlaySettings.blendMode })
            modesListView.smoothScrollToPosition(modeAdapter.getSelectedIndex(), true)
        }
        val seekSlider = overlayToolPanel.seekSlider
        seekSlider?.setValue(overlaySettings.overlayIntensity)

        // Same check as isNone. The none overlay hides both bars and starts no timer.
        if ("imgly_overlay_none" == id) {
            overlayToolPanel.animateSeekBar(false)
            overlayToolPanel.animateModeBar(false, false)
        } else {
            overlayToolPanel.animateSeekBar(true)
            overlayToolPanel.animateModeBar(true, false)
            overlayToolPanel.observer.startTimer(2000)
        }
    }
}
