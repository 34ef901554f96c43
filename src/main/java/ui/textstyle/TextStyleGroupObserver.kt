/*
 * Passes each list of style groups emitted by the view model to the sheet's group adapter through
 * submitList.
 */
package ui.textstyle

import app.effects.ui.CheckableData
import text.TextStyle

class TextStyleGroupObserver(private val sheet: TextStyleBottomSheet) : ((List<CheckableData<TextStyle>>) -> Unit) {
    override fun invoke(groups: List<CheckableData<TextStyle>>) {
        sheet.groupAdapter.submitList(groups)
    }
}
