/*
 * Keeps a newest-first list of drafts that leaves out the draft currently in playback, both as a
 * snapshot and as a live flow. The constructor filters the repository's current pending list
 * against its current playback draft. It then combines the same two repository flows, so each
 * change to either reruns that filter. The resulting StateFlow starts eagerly on the main
 * dispatcher, takes the snapshot as its initial value and is returned by getTimeline().
 */
package app.draft;

import android.content.Context;

import app.effects.ui.AudioFileRepository;
import app.effects.ui.Draft;
import app.effects.ui.TimelineProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

public final class DraftsHelper implements TimelineProvider {

    public final AudioFileRepository sourceState;
    public final List<Draft> drafts;
    public final StateFlow<List<Draft>> draftsFlow;

    public DraftsHelper(Context context, AudioFileRepository repository) {
        this.sourceState = repository;
        // Computed once from the flows' current values; it also seeds the StateFlow, so collectors
        // see a filtered list before combine first emits.
        this.drafts = filterDrafts((List) repository.getPendingState().getValue(), (Draft) repository.getPlaybackState().getValue());
        StateFlow pendingState = repository.getPendingState();
        StateFlow playbackState = repository.getPlaybackState();

        // Lets combine call filterDrafts with the latest pending list and playback draft; it
        // returns directly and never suspends.
        final class DraftsFlowHandler implements Function3<List, Draft, Continuation<? super List<Draft>>, Object> {
            @Override
            public final Object invoke(List drafts, Draft currentDraft, Continuation<? super List<Draft>> continuation) {
                return DraftsHelper.filterDrafts(drafts, currentDraft);
            }

        }
        this.draftsFlow = FlowKt.stateIn(FlowKt.combine(pendingState, playbackState, new DraftsFlowHandler()),
                CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), SharingStarted.Companion.getEagerly(), this.drafts);
    }

    /**
     * Copies every draft whose creation time differs from that of exclude, then sorts the copy by
     * descending creation timestamp; the shown code only reads the input list. Example: timestamps
     * 100, 300 and 200, with exclude at 200, give 300 then 100.
     */
    public static List<Draft> filterDrafts(List list, Draft exclude) {
        Object draft;
        ArrayList result = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            draft = iterator.next();
            if (!((Draft) draft).hasSameCreationTime(exclude)) {
                result.add(draft);
            }
        }
        // Newest drafts first
        return CollectionsKt.sortedWith(result, new Comparator() {

            @Override
            public final int compare(Object first, Object second) {
                // Comparing second against first is what reverses the order used by
                // DraftComparator; equal timestamps compare as 0.
                return Long.compare(((Draft) second).getCreationTimestampMs(), ((Draft) first).getCreationTimestampMs());
            }

        });
    }

    @Override
    public final StateFlow<List<Draft>> getTimeline() {
        return this.draftsFlow;
    }

}
