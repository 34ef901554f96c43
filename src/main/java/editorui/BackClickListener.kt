package editorui

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * The back button does what the system back does: the screen's back callback asks before
 * dropping changes.
 */
internal class BackClickListener(private val editor: EditorV2Fragment) : (View) -> Unit {
    override fun invoke(view: View) {
        editor.requireActivity().onBackPressedDispatcher.onBackPressed()
    }
}
