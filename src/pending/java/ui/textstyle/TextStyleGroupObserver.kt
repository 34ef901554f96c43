package ui.textstyle

import app.effects.ui.CheckableData

/**
 * Pushes each new group list into the sheet's group adapter.
 */
class TextStyleGroupObserver(private val sheet: TextStyleBottomSheet) : ((List<CheckableData>) -> Unit) {
    override fun invoke(groups: List<CheckableData>) {
        sheet.groupAdapter.submitList(groups)
    }
}
