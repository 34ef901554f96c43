package ui.textstyle

import app.effects.ui.CheckableData

/**
 * Pushes each new style list into the sheet's style adapter.
 */
class TextStyleListObserver(private val sheet: TextStyleBottomSheet) : ((List<CheckableData>) -> Unit) {
    override fun invoke(styles: List<CheckableData>) {
        sheet.styleAdapter.submitList(styles)
    }
}
