/*
 * On click, switches the captions sheet to the Editing state through onCaptionsSheetStateChanged
 * on owner.u0().
 */
package app.captions.callbacks

import android.view.View
import dalsalor.CaptionsPanelState
import com.fenriro.sdk.veui.ui.captions.a_2

internal class CaptionsEditorStateClickListener(
    private val owner: a_2
) : View.OnClickListener {
    override fun onClick(view: View?) {
        owner.u0().onCaptionsSheetStateChanged(CaptionsPanelState.Editing)
    }
}
