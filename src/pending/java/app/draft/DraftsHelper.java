package app.draft;

import android.content.Context;

import androidx.activity.r;

import app.effects.ui.AudioFileRepository;
import app.effects.ui.Draft;
import app.effects.ui.TimelineProvider;

import b0.c0_2;

import c10.v_2;

import d10.y_2;

import h10.d_2;

import i40.h0_2;
import i40.v0_2;

import j10.e_2;
import j10.i_2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import l40.h1_2;
import l40.t0_2;
import l40.z0_2;

import q10.q;

/**
 * Publishes the drafts list without the current draft, recomputed from the repository's pending
 * and playback states.
 */
public final class DraftsHelper implements TimelineProvider {

    public final AudioFileRepository sourceState;
    public final List<Draft> drafts;
    public final z0_2 draftsFlow;

    public DraftsHelper(Context context, AudioFileRepository repository) {
        this.sourceState = repository;
        // The list is computed synchronously from the current state values, and this same list is
        // handed to the flow built below.
        this.drafts = filterDrafts((List) repository.getPendingState().getValue(), (Draft) repository.getPlaybackState().getValue());
        z0_2 pendingState = repository.getPendingState();
        z0_2 playbackState = repository.getPlaybackState();

        @e_2(c = "com.fenriro.sdk.ve.flow.session.DraftsHelperImpl$allDrafts$1", f = "DraftsHelperImpl.kt", l = {}, m = "invokeSuspend")
        final class DraftsFlowHandler extends i_2 implements q {
            public List drafts;
            public Draft currentDraft;

            public DraftsFlowHandler(d_2<? super DraftsFlowHandler> continuation) {
                super(3, (d_2) continuation);
            }

            @Override
            public final Object invoke(Object drafts, Object currentDraft, Object continuation) {
                List draftList = (List) drafts;
                Draft current = (Draft) currentDraft;
                d_2 completion = (d_2) continuation;
                // A new handler per combination keeps each pair of values in its own instance.
                DraftsFlowHandler handler = new DraftsFlowHandler(completion);
                handler.drafts = (List) draftList;
                handler.currentDraft = current;
                return handler.invokeSuspend(v_2.a);
            }

            @Override
            public final Object invokeSuspend(Object obj) {
                fi.c_2.o(obj);
                return DraftsHelper.filterDrafts(this.drafts, this.currentDraft);
            }

        }
        // Re-filters whenever either the pending list or the current draft changes.
        t0_2 allDrafts = new t0_2(pendingState, playbackState, new DraftsFlowHandler(null));
        o40.c_2 defaultDispatcher = v0_2.a;
        this.draftsFlow = c0_2.x(allDrafts, h0_2.a(n40.o_2.a), h1_2.a_2.a, this.drafts);
    }

    /**
     * Builds a new list and leaves the input unchanged. Every element must be a Draft.
     */
    public static List<Draft> filterDrafts(List list, Draft exclude) {
        Object obj;
        ArrayList result = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            obj = iterator.next();
            // Every draft sharing the excluded draft's creation time is dropped, not just one.
            if (!((Draft) obj).hasSameCreationTime(exclude)) {
                result.add(obj);
            }
        }
        // Newest drafts first
        return y_2.v0(result, new Comparator() {

            @Override
            public final int compare(Object first, Object second) {
                // The arguments are reversed relative to DraftComparator.
                return r.h(((Draft) second).creationTimestampMs, ((Draft) first).creationTimestampMs);
            }

        });
    }

    @Override
    public final z0_2 getTimeline() {
        return this.draftsFlow;
    }

}
