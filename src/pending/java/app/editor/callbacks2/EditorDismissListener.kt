package app.editor.callbacks2

import android.content.DialogInterface
import android.util.Log
import com.fenriro.sdk.veui.ui.editor.v2.e0_2
import com.fenriro.sdk.veui.ui.editor.v2.u_2
import app.effects.model.CheckableEffectsBundle
import logging.LoggerHolder

class EditorDismissListener(private val editor: u_2, private val bundle: CheckableEffectsBundle) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        editor.r0(false)
        dialog.dismiss()
        editor.y0(false)

        // Used only in the log message below.
        val replace = bundle.extra != null

        with(editor.p0()) {
            I.i(null)

            // Read before the remapping so the log shows the incoming state.
            var newState: e0_2.b_2? = p()
            val message = "onCloseCheckableEffects state = $newState, replace = $replace"
            Log.d("VEV2VM", message)
            LoggerHolder.logger?.log("VEV2VM", message)
            with(v) { c.o.j(u)}

            when {
                // b_3, c_2, g_2 and f_2 become h_2.a; l_2, p_2 and k_2 are kept; anything else,
                // null included, becomes null.
                newState is e0_2.b_2.b_3 -> newState = e0_2.b_2.h_2.a
                newState is e0_2.b_2.c_2 -> newState = e0_2.b_2.h_2.a
                newState is e0_2.b_2.g_2 -> newState = e0_2.b_2.h_2.a
                newState is e0_2.b_2.f_2 -> newState = e0_2.b_2.h_2.a
                newState is e0_2.b_2.l_2 -> newState = newState
                newState is e0_2.b_2.p_2 -> newState = newState
                newState is e0_2.b_2.k_2 -> newState = newState
                else -> newState = null
            }

            // J runs only when a state survived the mapping above.
            newState?.let { J(it, true) }

            Log.d("VEV2PlayerStateHelper", "resetRange")
            LoggerHolder.logger?.log("VEV2PlayerStateHelper", "resetRange")
            // Range is cleared on every dismiss, whether or not J ran.
            i.range = null
        }
    }
}
