/*
 * Supplies the drafts screen with a sorted draft list and one-shot actions. draftsData merges the
 * repository's pending drafts with its playback draft, hides the one sharing the playback draft's
 * creation time and orders the rest newest first. selectDraft checks the draft's saved session for
 * auto-cut effects the license disallows, then posts LicenseRestricted or CurrentDraftChanged
 * through stateData, wrapped in SingleEvent.
 */
package drafts

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.fenriro.sdk.veui.data.session.EffectJsonCodec.TimedEffectJsonCodec
import com.fenriro.sdk.veui.data.session.SerializableAutoCutEffects
import app.core.ext.readJsonObject
import app.analytics.sender.FenriroLicense
import java.io.File
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import org.json.JSONArray
import app.effects.ui.AudioFileRepository
import app.effects.ui.Draft
import app.ui2.PopupCreator
import app.ui2.SingleEvent

class DraftsViewModel(
    val navigator: PopupCreator,
    val repository: AudioFileRepository
) : ViewModel() {

    /**
     * Recomputed whenever either flow emits, once both have a value; the casts require both
     * repository properties to be StateFlow instances at runtime.
     */
    val draftsData: LiveData<List<Draft>> = (
        combine(
            repository.pendingState as StateFlow<List<Draft>>,
            repository.playbackState as StateFlow<Draft>
        ) { drafts, current ->

            drafts
                .filterNot { it.hasSameCreationTime(current) }
                .sortedWith(DraftsByDateComparator())
        }
    ).asLiveData()

    /**
     * Written with setValue, so selectDraft must run on the main thread.
     */
    val stateData: MutableLiveData<SingleEvent<Action>> = MutableLiveData()

    fun selectDraft(draft: Draft) {
        // Any exception while reading, parsing or querying the license falls to
        // getOrDefault(false), so the draft is then selected unrestricted.
        val autoClipLicenseRestricted =
            runCatching {

                val sourceFolder = draft.dir
                val sessionFile = File(sourceFolder, "session/movies/session.txt")

                // A session without an autocut object ends the check as not restricted.
                val autoCutJsonObject = sessionFile.readJsonObject()
                    .optJSONObject("autocut")
                    ?: return@runCatching false

                val autoCutEffectsJsonObject = autoCutJsonObject.optJSONArray("effects")
                    ?: JSONArray()

                val autoCutEffects = SerializableAutoCutEffects(
                    TimedEffectJsonCodec.timedEffectsFromJson(autoCutEffectsJsonObject)
                )

                // Two effects under a license without supportsAutoCut restrict the draft; no
                // effects never do, and the license is then not queried.
                if (autoCutEffects.effects.isNotEmpty() && !FenriroLicense.getLicenseInfo().supportsAutoCut) {
                    Log.e(
                        "Drafts",
                        "!!! THE LICENSE DOES NOT SUPPORT AI CLIPPING FROM DRAFTS !!! "
                    )
                    true
                } else false

            }.getOrDefault(false)

        if (autoClipLicenseRestricted) {
            stateData.value = SingleEvent(Action.LicenseRestricted)
        } else {
            stateData.value = SingleEvent(Action.CurrentDraftChanged(draft))
        }
    }

    /**
     * Removes the draft from the repository; the list follows its pending state. The repository's
     * delete is its addState (DraftManager's "delete"); removeState updates a draft in place.
     */
    fun remove(draft: Draft) {
        repository.addState(draft)
    }

    sealed class Action {
        data class CurrentDraftChanged(val draft: Draft) : Action()
        data class RemoveIntent(val draft: Draft) : Action()
        object LicenseRestricted : Action()
    }

    // Newest drafts first.
    class DraftsByDateComparator : Comparator<Draft> {
        /**
         * Arguments are swapped: with lhs at 100 ms and rhs at 200 ms, 200.compareTo(100) is 1, so
         * lhs sorts after rhs.
         */
        override fun compare(lhs: Draft, rhs: Draft): Int =
            (rhs.creationTimestampMs).compareTo(lhs.creationTimestampMs)
    }
}
