/*
 * Checks that VideoState.partDurationInNano follows the trim of the selected part, even when the
 * same part is assigned twice and its trim start changes afterwards.
 */
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import app.state.events.SettingsList
import editor.EditorType
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import media.VideoPart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The selected video part of the video editor and what it reads from it. */
@RunWith(RobolectricTestRunner::class)
class VideoStateTest {

    @Test
    fun aPartSelectedAgainStillReportsItsTrim() {
        val stateHandler = StateHandler(RuntimeEnvironment.getApplication(), EditorType.VESDK, SettingsList(EditorType.VESDK))
        val videoState = stateHandler[VideoState::class]
        val part = VideoPart(VideoSource.create(Uri.parse("file:///a.mp4"))).apply { trimEndInNanoseconds = 3 * SECOND }

        videoState.video = part
        // Assigning the same part again must leave it tracked, so the later trim change is still
        // seen.
        videoState.video = part
        part.trimStartInNanoseconds = 1 * SECOND
        // 3 s trim end minus 1 s trim start leaves 2 s.
        assertEquals(2 * SECOND, videoState.partDurationInNano)
    }

    private companion object {
        /**
         * Nanoseconds in one second.
         */
        const val SECOND = 1_000_000_000L
    }
}
