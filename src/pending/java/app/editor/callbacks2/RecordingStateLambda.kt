/*
 * Passes the recording flag to the editor's y0, then switches the voice record button between the
 * recording and the idle drawable.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.u_2
import com.misavia.learning.R

class RecordingStateLambda(private val editor: u_2) : Function1<Boolean, Unit?> {
    override operator fun invoke(recording: Boolean) {
        editor.y0(recording)
        val id: Int = if (recording) {
            R.drawable.ic_voice_record_recording
        } else {
            R.drawable.ic_voice_record_button
        }

        editor.binding.voiceRecordButton.setImageResource(id)
    }
}
