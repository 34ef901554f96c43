/*
 * Shows the chosen captions language by resolving its text resource with the editor's getString
 * and setting it on languageText.
 */
package app.editor.callbacks2

import captions.CaptionsLanguage
import com.fenriro.sdk.veui.ui.editor.v2.VideoCaptionsV2BottomSheet

internal class TitleTextLambda(private val editor: VideoCaptionsV2BottomSheet) : Function1<@kotlin.ParameterName(name = "captionData") CaptionsLanguage, Unit> {
    override fun invoke(captionData: CaptionsLanguage) {
        editor.binding.languageText.text = editor.getString(captionData.text)
    }
}
