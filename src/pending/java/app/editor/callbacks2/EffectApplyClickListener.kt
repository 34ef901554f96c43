/*
 * On click, takes the checked effect from the object o0 returns, hands it with the editor's B
 * value to the a method of that object's f member, then calls k0 with false.
 */
package app.editor.callbacks2

import android.util.Log
import android.view.View
import logging.LoggerHolder
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.veui.ui.editor.v2.e_2

internal class EffectApplyClickListener(
    private val editor: e_2
) : View.OnClickListener {

    override fun onClick(view: View) {
        val panel = editor.o0()
        val checkableEffect: CheckableEffect? = panel.h()
        // With no checked effect, a warning goes to both Log and LoggerHolder and the click
        // returns before any hand-off.
        val effect = if (checkableEffect == null) {
            Log.w("EffectsV2BottomSheet", "Cannot apply effect: unknown", null)
            LoggerHolder.logger?.log(
                tag = "EffectsV2BottomSheet",
                message = "Cannot apply effect: unknown"
            )
            return
        } else {
            checkableEffect.effect
        }

        // f is nullable: a null f skips the hand-off, but k0 still runs.
        val listener = editor.o0().f
        listener?.a(effect, editor.B)
        editor.k0(false)
    }
}
