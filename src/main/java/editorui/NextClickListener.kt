package editorui

import android.util.Log
import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import logging.LoggerHolder

/**
 * Next ends the editing: playback stops and the model saves the session. The model answers on
 * exportEvent (ExportEventHandler) and, once saved, through onSessionSaved (SessionSavedCallback).
 */
internal class NextClickListener(private val editor: EditorV2Fragment) : (View) -> Unit {
    override fun invoke(view: View) {
        Log.d("VEV2EditorFragment", "onNextClick")
        LoggerHolder.logger?.log("VEV2EditorFragment", "onNextClick")
        val viewModel = editor.viewModel
        viewModel.pausePlayback()
        viewModel.saveSession()
    }
}
