/*
 * When its delayed trigger fires, it calls the overlay panel's animateModeBar with false and true,
 * whatever trigger value arrives.
 */
package ly.img.android.pesdk.ui.panels

import ly.img.android.pesdk.utils.DelayedTrigger

class OverlayDismissListener(
        val overlayToolPanel: ly.img.android.pesdk.ui.panels.OverlayToolPanel
) : DelayedTrigger.Listener {
    override fun onTrigger(uiHidden: Enum<*>?) {
        overlayToolPanel.animateModeBar(false, true)
    }
}
