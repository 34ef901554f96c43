package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.p_2

/**
 * Forwards the list to submitList on v, null included.
 */
class SetPreviewTracksLambda(private val editor: p_2) : Function1<List<@kotlin.ParameterName(name = "list") CaptionsLanguagesAdapter.Track?>?, Unit?> {
    override fun invoke(list: List<CaptionsLanguagesAdapter.Track?>?) {
        editor.v.submitList(list)
    }
}
