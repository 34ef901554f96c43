package app.editor.callbacks2

import captions.CaptionData
import com.fenriro.sdk.veui.ui.editor.v2.p_2

class TitleTextLambda(private val editor: p_2) : Function1<@kotlin.ParameterName(name = "captionData") CaptionData, Unit?> {
    override fun invoke(captionData: CaptionData) {
        // Replaces the title text each time caption data arrives.
        editor.r0().titleView.text = captionData.title
    }
}
