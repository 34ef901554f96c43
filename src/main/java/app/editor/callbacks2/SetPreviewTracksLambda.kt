package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.VideoCaptionsV2BottomSheet
import dalsalor.CaptionsLanguageSelectionItem

/**
 * Forwards the list to submitList on the languages adapter, null included.
 */
internal class SetPreviewTracksLambda(private val editor: VideoCaptionsV2BottomSheet) : Function1<List<@kotlin.ParameterName(name = "list") CaptionsLanguageSelectionItem>?, Unit> {
    override fun invoke(list: List<CaptionsLanguageSelectionItem>?) {
        editor.languagesAdapter.submitList(list)
    }
}
