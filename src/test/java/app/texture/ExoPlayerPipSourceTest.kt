/*
 * Checks the picture-in-picture source that wraps a media player, under Robolectric. The factory's
 * source takes a one-item playlist, is prepared, and is opened on a sink that drops every packet.
 * It must then report the EXTRA region kind, with no frame and no audio input yet. The draw bundle
 * builds a frame only after both the video-size listener and the frame listener have fed it.
 */
package app.texture

import android.graphics.SurfaceTexture
import android.net.Uri
import androidx.media3.common.VideoSize
import app.gl2.EglCore
import app.media3.PacketSink
import app.pictureinpicture.PictureInPictureSourceParams
import app.pip2.RegionKind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExoPlayerPipSourceTest {

    @Test
    fun theCamerasFactoryMakesASourceThatPreparesItsPlayerAndPlaysThePlaylist() {
        val context = RuntimeEnvironment.getApplication()
        val source = PipSourceFactory().createPlayer(context, EglCore(null, 2))
        source.setPlaylist(listOf(PictureInPictureSourceParams(Uri.parse("file:///sdcard/pip.mp4"))))

        source.prepare()
        source.open(PacketSink { _, _ -> }, 0L)

        assertEquals(RegionKind.EXTRA, source.type)
        // No frame has come and no 16-bit 48 kHz audio was announced yet.
        assertNull(source.update())
        assertNull(source.audioInput)
        source.release()
    }

    @Test
    fun aFrameIsDrawnOnceTheFirstImageAndTheVideoSizeHaveBothCome() {
        val bundle = ExoPlayerPipSource.GlDrawBundle()

        PlayerSizeListener(bundle).onVideoSizeChanged(VideoSize(320, 240))
        assertNull(bundle.frame)

        // The size is already set, so this first image completes the pair, and the frame is built
        // at 320x240 as an external texture.
        FrameAvailableListener(bundle).onFrameAvailable(bundle.surfaceTexture)
        val frame = bundle.frame!!
        assertEquals(320 to 240, frame.width to frame.height)
        assertTrue(frame.isTextureExternal)
        bundle.release()
    }
}
