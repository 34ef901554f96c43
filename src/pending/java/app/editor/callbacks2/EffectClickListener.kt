/*
 * Handles a click in the effects sheet in one of two ways, chosen by p0: forward the checked
 * effect and call k0(false), or just call k0(true).
 */
package app.editor.callbacks2

import android.util.Log
import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.e_2
import logging.logger

class EffectClickListener(private val bottomSheet: e_2) : View.OnClickListener {
    override fun onClick(it: View) {
        if (bottomSheet.p0()) {
            val effect = bottomSheet.o0().h()
            // With nothing checked, the click only logs a warning and leaves the sheet untouched.
            if (effect != null) {
                // When f is null, k0(false) still runs.
                bottomSheet.o0().f?.e(effect.effect)
                bottomSheet.k0(false)
            } else {
                Log.w("EffectsV2BottomSheet", "Cannot obtain checked effect!", null)
                logger?.log("EffectsV2BottomSheet", "Cannot obtain checked effect!")
            }
        } else {
            bottomSheet.k0(true)
        }
    }
}
