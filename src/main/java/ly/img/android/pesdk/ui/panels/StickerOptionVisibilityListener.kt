/*
 * Shows the sticker panel's quick option list only while the menu state's current panel is this
 * exact instance. Otherwise the list is made INVISIBLE, so it still takes up layout space.
 */
package ly.img.android.pesdk.ui.panels

import android.view.View

import events.CallContext

import ly.img.android.pesdk.ui.model.state.UiStateMenu

class StickerOptionVisibilityListener : CallContext.StateCallback {
    override fun call(callContext: CallContext, target: Any) {
        val panel = target as StickerOptionToolPanel
        val menuState = callContext.getStateModel(UiStateMenu::class.java)
        panel.quickOptionListView.visibility = if (menuState.currentPanel === panel) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }
}
