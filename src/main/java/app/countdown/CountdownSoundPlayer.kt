/*
 * Replays a countdown sound on each tick. Construction copies the bundled asset into app storage,
 * overwriting any earlier copy, so the player can open it by file Uri. start loads and rewinds it,
 * each update rewinds it again, and stop releases the player.
 */
package app.countdown

import android.content.Context
import android.net.Uri
import app.effects.ui.MediaPlayerControls
import app.pip.Ticker
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class CountdownSoundPlayer(
    private val player: MediaPlayerControls,
    context: Context
) : Ticker {

    private val soundFile = File(context.filesDir, "countdown1.wav")

    init {
        var input: InputStream? = null
        var output: FileOutputStream? = null
        try {
            input = context.assets.open("countdown1.wav")
            output = FileOutputStream(soundFile)
            input.copyTo(output)
        } finally {
            input?.close()
            output?.flush()
            output?.close()
        }
    }

    override fun start() {
        player.setDataSource(Uri.fromFile(soundFile))
        player.seekPrecise(0, false)
    }

    override fun stop() {
        player.release()
    }

    override fun update() {
        player.seekPrecise(0, false)
    }
}
