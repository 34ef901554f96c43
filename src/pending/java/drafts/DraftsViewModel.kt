package drafts

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.j_2
import androidx.lifecycle.q0_2
import androidx.lifecycle.t_2
import com.fenriro.sdk.veui.data.session.EffectJsonCodec.TimedEffectJsonCodec
import com.fenriro.sdk.veui.data.session.SerializableAutoCutEffects
import core.readJsonObject
import java.io.File
import l40.t0_2
import license.LicenseManager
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
     * Drafts whose creation time matches the current playback draft are left out, so the draft
     * already open is not listed; the rest are ordered newest first.
     */
    val draftsData: j_2 = t_2.a(
        t0_2(
            repository.pendingState,
            repository.playbackState
        ) { drafts, current ->

            drafts
                .filterNot { it.hasSameCreationTime(current) }
                .sortedWith(DraftsByDateComparator())
        }
    )

    val events: q0_2<SingleEvent<DraftsAction>> = q0_2()

    fun selectDraft(draft: Draft) {
        val autoClipLicenseRestricted =
            runCatching {

                val sourceFolder = draft.dir
                val sessionFile = File(sourceFolder, "session/movies/session.txt")

                // A missing session file, malformed JSON or a bad effect entry throws inside
                // runCatching and falls back to false, so the draft still opens. A session without
                // an "autocut" object is never restricted.
                val autoCutJsonObject = readJsonObject(sessionFile)
                    .optJSONObject("autocut")
                    ?: return@runCatching false

                val autoCutEffectsJsonObject = autoCutJsonObject.optJSONArray("effects")
                    ?: JSONArray()

                val autoCutEffects = SerializableAutoCutEffects(
                    TimedEffectJsonCodec.timedEffectsFromJson(autoCutEffectsJsonObject)
                )

                // Only a non-empty auto-cut effect list combined with a license lacking AI
                // clipping blocks the draft.
                if (autoCutEffects.effects.isNotEmpty() && !LicenseManager.getLicenseInfo().supportsAiClipping) {
                    Log.e(
                        "Drafts",
                        "!!! THE LICENSE DOES NOT SUPPORT AI CLIPPING FROM DRAFTS !!! "
                    )
                    true
                } else false

            }.getOrDefault(false)

        // Every call emits exactly one event: either the restriction or the selection.
        if (autoClipLicenseRestricted) {
            events.l(SingleEvent(DraftsAction.LicenseRestricted))
        } else {
            events.l(SingleEvent(DraftsAction.CurrentChanged(draft)))
        }
    }

    sealed class DraftsAction {
        data class CurrentChanged(val draft: Draft) : DraftsAction()
        data class RemoveIntent(val draft: Draft) : DraftsAction()
        object LicenseRestricted : DraftsAction()
    }

    // Newest drafts first.
    class DraftsByDateComparator : Comparator<Draft> {
        /**
         * Comparing rhs to lhs puts larger timestamps first; sortedWith is stable, so equal
         * timestamps keep their incoming order.
         */
        override fun compare(lhs: Draft, rhs: Draft): Int =
            (rhs.creationTimestampMs).compareTo(lhs.creationTimestampMs)
    }
}
