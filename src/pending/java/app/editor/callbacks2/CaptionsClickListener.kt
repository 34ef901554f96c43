package app.editor.callbacks2

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.a_2
import com.fenriro.sdk.veui.ui.editor.v2.p_2

class CaptionsClickListener(private val fragment: p_2) : View.OnClickListener {
    override fun onClick(v: View) {
        val testViewModel = fragment.u0()
        // m(false) runs before the bottom sheet is shown under the tag "CaptionsV2BottomSheet".
        testViewModel.m(false)
        a_2().h0(
            fragment.requireActivity().supportFragmentManager,
            "CaptionsV2BottomSheet"
        )
    }
}
