/*
 * Checks TrackPickContract.parseResult. It returns the TrackData stored under
 * "EXTRA_RESULT_TRACK_DATA" only for RESULT_OK with that extra present. It returns null for a
 * cancelled result, for an intent without the extra, and for no intent at all.
 */
package app.background

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.effects.ui.TrackData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class TrackPickContractTest {

    private val contract = TrackPickContract()
    private val track = TrackData(UUID.randomUUID(), "Song", Uri.parse("file:///music/song.mp3"), toMs = 3000)

    @Test
    fun thePickedTrackComesBackOnlyWhenThePickerSucceeds() {
        val result = Intent().putExtra("EXTRA_RESULT_TRACK_DATA", track)
        assertEquals(track, contract.parseResult(Activity.RESULT_OK, result))
        assertNull(contract.parseResult(Activity.RESULT_CANCELED, result))
        assertNull(contract.parseResult(Activity.RESULT_OK, Intent()))
        assertNull(contract.parseResult(Activity.RESULT_OK, null))
    }
}
