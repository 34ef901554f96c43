/*
 * Checks that DraftsHelper's timeline lists the pending drafts without the one in playback, newest
 * first, and follows the playback state as it changes. The repository stub serves both states as
 * MutableStateFlows, and every other member throws, so the test fails if the helper calls one of
 * them.
 */
package app.draft

import android.os.Bundle
import android.os.Looper
import app.effects.ui.AudioFileRepository
import app.effects.ui.Draft
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DraftsHelperTest {

    /**
     * Every draft is the same except createdAt and the directory named after it, so the order the
     * test checks can only come from createdAt.
     */
    private fun draft(createdAt: Long) = Draft(1, createdAt, Draft.Preview.EMPTY, File("/sessions/$createdAt"), 0L, null)

    @Test
    fun theListLeavesOutTheCurrentDraftNewestFirstAndFollowsTheRepository() {
        val first = draft(1000L)
        val second = draft(2000L)
        val third = draft(3000L)
        val drafts = MutableStateFlow(listOf(first, second, third))
        val current = MutableStateFlow(second)
        val repository = object : AudioFileRepository {
            override fun getPendingState() = drafts
            override fun getPlaybackState() = current
            override fun getCurrentState() = error("unused")
            override fun addState(state: Draft) = error("unused")
            override fun removeState(state: Draft) = error("unused")
            override fun reset() = error("unused")
            override fun replaceState(state: Draft, options: Bundle) = error("unused")
            override fun setState(state: Draft, allowDuplicates: Boolean, immediate: Boolean, options: Bundle) = error("unused")
            override fun createProjectFiles(parentDir: File?) = error("unused")
        }

        val helper = DraftsHelper(RuntimeEnvironment.getApplication(), repository)
        // With second playing, the 3000 and 1000 drafts are left, newest first.
        assertEquals(listOf(third, first), helper.timeline.value)

        current.value = third
        // The helper's update reaches the timeline only once the main looper runs its queued work.
        // After that, second (2000) is back in the list and third drops out.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(second, first), helper.timeline.value)
    }
}
