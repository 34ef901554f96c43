/*
 * Checks that LicenseResultAdapter runs its playback callback only for a valid licence. A false
 * result logs an error under the licence tag and leaves the count at zero, and a later true result
 * runs the callback exactly once.
 */
package app.player

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LicenseResultAdapterTest {

    @Test
    fun playbackStartsOnlyOnceTheLicenceIsValid() {
        var played = 0
        val adapter = LicenseResultAdapter({ played++ })

        adapter.onValidity(false)
        assertEquals(0, played)
        assertTrue(ShadowLog.getLogsForTag("FenriroLicense").any { it.type == Log.ERROR && it.msg.contains("revoked or expired") })

        adapter.onValidity(true)
        assertEquals(1, played)
    }
}
