/*
 * Turns scroll tracking on the preview list on or off. Turning it off clears every scroll listener
 * on that list, and adding twice registers scrollListener twice.
 */
package com.fenriro.sdk.veui.ui.captions

class ScrollListenerToggle(private val captionsFragment: CaptionsBottomSheet) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        val fragment = captionsFragment
        if (value) {
            fragment.binding.previewList.addOnScrollListener(fragment.scrollListener)
        } else {
            fragment.binding.previewList.clearOnScrollListeners()
        }
    }
}
