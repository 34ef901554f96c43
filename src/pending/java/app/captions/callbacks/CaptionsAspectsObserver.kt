package app.captions.callbacks

import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet

class CaptionsAspectsObserver(
    private val sheet: CaptionsBottomSheet
) : (List<*>) -> Unit {

    override fun invoke(items: List<*>) {
        // The same list goes to the adapter and to the scroll lookup.
        val adapter = sheet.C.value
        // Scrolls to the checked item once the list has been committed
        adapter.submitList(items, ScrollOrApplyRunnable(items, sheet))
    }
}
