/*
 * Passes each list of styles emitted by the view model to the sheet's style adapter through
 * submitList.
 */
package ui.textstyle

import app.effects.ui.CheckableData
import app.ui2.StyleId

class TextStyleListObserver(private val sheet: TextStyleBottomSheet) : ((List<CheckableData<StyleId>>) -> Unit) {
    override fun invoke(styles: List<CheckableData<StyleId>>) {
        sheet.styleAdapter.submitList(styles)
    }
}
