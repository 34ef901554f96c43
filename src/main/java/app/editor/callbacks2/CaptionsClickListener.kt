package app.editor.callbacks2

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.CaptionsEditingBottomSheet
import com.fenriro.sdk.veui.ui.editor.v2.VideoCaptionsV2BottomSheet

internal class CaptionsClickListener(private val fragment: VideoCaptionsV2BottomSheet) : View.OnClickListener {
    override fun onClick(v: View) {
        // Playback stops before the editing sheet is shown under the tag "CaptionsV2BottomSheet".
        fragment.viewModel.playCaptions(false)
        CaptionsEditingBottomSheet().show(
            fragment.requireActivity().supportFragmentManager,
            "CaptionsV2BottomSheet"
        )
    }
}
