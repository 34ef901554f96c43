package app.editor.callbacks2

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.a_2

class CaptionsCancelClickListener(private val fragment: a_2) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Runs before dismissing, so editing closes even when o is null.
        fragment.k0().closeEditing()
        fragment.o?.dismiss()
    }
}
