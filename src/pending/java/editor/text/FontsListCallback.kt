package editor.text

import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface

internal class FontsListCallback(val owner: TextEditorFragment) : (List<TextOnVideoTypeface>) -> Unit {

    override fun invoke(fontList: List<TextOnVideoTypeface>) {
        // The commit callback runs after the new list is applied, so selection sees these fonts.
        owner.typefaceAdapter.submitList(fontList, TaskRunnable(0, fontList, owner))
    }
}
