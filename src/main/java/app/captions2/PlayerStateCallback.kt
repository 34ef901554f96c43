/*
 * Handles player messages whose arg1 holds the playback position, pausing the helper once that
 * position leaves its play range and then publishing the position.
 */
package app.captions2

import android.os.Handler
import android.os.Message
import android.util.Log
import logging.LoggerHolder

class PlayerStateCallback(val playerHelper: PlayerStateHelper) : Handler.Callback {

    override fun handleMessage(message: Message): Boolean {
        val helper = playerHelper
        val position = message.arg1.toLong()
        val range = helper.playRange
        // A null range sets no limit, and the position is still published after a pause.
        if (range != null && !range.contains(position.toInt())) {
            Log.d("VEV2PlayerStateHelper", "Playback limit! Pause")
            LoggerHolder.logger?.log("VEV2PlayerStateHelper", "Playback limit! Pause")
            helper.setPlaying(helper.repeat, false)
        }
        helper.playerPositionFlow.value = position
        return true
    }
}
