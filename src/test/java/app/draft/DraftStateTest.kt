/*
 * Round-trips drafts through DraftState's JSON. toJson writes the current index and an "available"
 * array, in which a parent appears only as its creation time under "parent". parseDraft rebuilds a
 * draft without its parent and fills in defaults for fields that are missing.
 */
package app.draft

import android.net.Uri
import app.effects.ui.Draft
import com.fenriro.sdk.core.Rotation
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DraftStateTest {

    @Test
    fun sessionsJsonKeepsEachDraftButOnlyTheParentsTime() {
        // A draft with no parent, which the copy below points at.
        val parent = Draft(1, 1000L, Draft.Preview.EMPTY, File("/sessions/1000"), 0L, null)
        val copy = Draft(2, 2000L, Draft.Preview(Uri.parse("file:///p.gif"), Rotation.ROTATION_90),
            File("/sessions/2000"), 1500L, parent)
        val json = DraftState.toJson(DraftState(1, listOf(parent, copy)))

        assertEquals(1, json.getInt("current"))
        val saved = json.getJSONArray("available").getJSONObject(1)
        // The parent is saved only as its creation time, 1000.
        assertEquals(1000L, saved.getLong("parent"))
        // The parent is linked again by DraftManager; parseDraft leaves it out.
        assertEquals(copy.copy(parent = null), DraftState.parseDraft(saved))
        assertNull(DraftState.parseDraft(saved).parent)
    }

    @Test
    fun missingIndexDurationAndRotationTakeDefaults() {
        val draft = DraftState.parseDraft(JSONObject()
            .put("preview", "").put("created_at", 5L).put("dir", "/sessions/5"))
        assertEquals(0, draft.sameDayIndex)
        assertEquals(0L, draft.durationMs)
        assertEquals(Rotation.ROTATION_0, draft.preview.rotation)
    }
}
