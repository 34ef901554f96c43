/*
 * Submits a font list to the owner's typeface adapter, then selects the effect's typeface once the
 * list is committed.
 */
package editor.text

import app.subtitle.TextOnVideoTypeface

internal class FontsListCallback(val owner: TextEditorFragment) : (List<TextOnVideoTypeface>) -> Unit {

    override fun invoke(fontList: List<TextOnVideoTypeface>) {
        owner.typefaceAdapter.submitList(fontList) { owner.selectEffectTypeface(fontList) }
    }
}
