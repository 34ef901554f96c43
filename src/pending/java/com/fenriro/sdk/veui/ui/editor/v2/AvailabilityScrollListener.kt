package com.fenriro.sdk.veui.ui.editor.v2

internal class AvailabilityScrollListener(
    private val fragment: CaptionsBottomSheet,
) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        if (show) {
            // Each true call adds the listener again.
            fragment.binding.recyclerView.addOnScrollListener(fragment.scrollListener)
        } else {
            // This removes every scroll listener on the list, not only the one added here.
            fragment.binding.recyclerView.clearOnScrollListeners()
        }
    }
}
