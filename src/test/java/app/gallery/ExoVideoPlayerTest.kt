/*
 * Attaches ExoVideoPlayer to a SurfaceView's holder with a content URI, then inspects the wrapped
 * Media3 player. It checks that the current item is that URI, that it repeats all, and that play
 * and pause switch playWhenReady.
 */
package app.gallery

import android.net.Uri
import android.view.SurfaceView
import androidx.media3.common.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExoVideoPlayerTest {

    @Test
    fun thePreviewLoopsThePickedVideoFromItsStart() {
        val context = RuntimeEnvironment.getApplication()
        val uri = Uri.parse("content://media/external/video/media/7")
        val player = ExoVideoPlayer(context)
        // The attach callback is left empty because the test reads the player's state directly.
        player.attach(SurfaceView(context).holder, uri) {}
        player.play()

        val exo = player.player
        assertEquals(uri, exo.currentMediaItem!!.localConfiguration!!.uri)
        assertEquals(Player.REPEAT_MODE_ALL, exo.repeatMode)
        assertTrue(exo.playWhenReady)
        player.pause()
        assertEquals(false, exo.playWhenReady)
        // Releasing lets the player free its resources before the test ends.
        player.release()
    }
}
