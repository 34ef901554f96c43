package app.editor.callbacks2

import android.content.DialogInterface
import android.util.Log
import app.editor.view.createScaleAnimator
import logging.LoggerHolder
import com.fenriro.sdk.veui.ui.editor.v2.e0_2
import com.fenriro.sdk.veui.ui.editor.v2.u_2

class VolumeDismissListener(private val editor: u_2, private val isVideo: Boolean) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        dialog.dismiss()
        editor.r0(false)
        editor.o0().C.createScaleAnimator(1f).start()

        with(editor.p0()) {
            val message = "onCloseEditVolume video = $isVideo"
            Log.d("VEV2VM", message)
            LoggerHolder.logger?.log("VEV2VM", message)
            // Video always returns to o_2.a; the value from w() is discarded.
            if (isVideo) {
                J(w().let {
                    e0_2.b_2.o_2.a
                },
                    true
                )
            } else {
                J(k(n()), true)
            }
        }

        // Only the non-video path calls x(true), after J has run.
        if (!isVideo) {
            with(editor.o0().l) {
                x(true)}
        }
    }
}
