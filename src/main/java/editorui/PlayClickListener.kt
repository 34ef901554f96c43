package editorui

import android.util.Log
import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import logging.LoggerHolder

/**
 * Plays or pauses, as a finger-up on the play area does; a null playing state counts as paused.
 */
internal class PlayClickListener(private val editor: EditorV2Fragment) : (View) -> Unit {
    override fun invoke(view: View) {
        Log.d("VEV2VM", "toggle play")
        LoggerHolder.logger?.log("VEV2VM", "toggle play")
        val player = editor.viewModel.player
        player.setPlaying(player.playingState.value != true, false)
    }
}
