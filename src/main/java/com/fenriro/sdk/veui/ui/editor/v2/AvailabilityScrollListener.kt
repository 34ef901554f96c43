/*
 * Attaches the sheet's captions scroll listener to its preview list on true; on false, removes
 * every scroll listener from that list.
 */
package com.fenriro.sdk.veui.ui.editor.v2

internal class AvailabilityScrollListener(
    private val fragment: VideoCaptionsV2BottomSheet,
) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        if (show) {
            fragment.binding.previewList.addOnScrollListener(fragment.captionsScrollListener)
        } else {
            fragment.binding.previewList.clearOnScrollListeners()
        }
    }
}
