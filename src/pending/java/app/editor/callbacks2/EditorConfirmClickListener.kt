package app.editor.callbacks2

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.d_2

/**
 * Sets voice volume only when x is non-null. k0(true) runs either way.
 */
class EditorConfirmClickListener(private val editorFragment: d_2) : View.OnClickListener {
    override fun onClick(v: View) {
        editorFragment.x?.setVoiceVolume(
            editorFragment.o0().d,
            editorFragment.p0()
        )
        editorFragment.k0(true)
    }
}
