/*
 * Drives thumbnail loading for a sequence of video clips. loadThumbs builds the loader on first
 * use, describes each clip by media id, source URI and full duration, submits that, and then calls
 * updateRanges to narrow each clip to the part near the given timeLine. Results return through
 * thumbsListener: bitmap maps go to scope.b, and results are posted to thumbsLiveData wrapped in
 * SingleEvent so each is consumed once. Both methods do nothing while timeline is null.
 */
package app.captions2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelUuid;

import androidx.lifecycle.q0_2;

import app.editor.EditorConfig;
import app.ui2.SingleEvent;
import app.video.resolution.VideoRecordRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import l40.c1_2;

public final class ThumbnailController {
    public final Context context;
    public final c1_2 scope;

    /**
     * Divides timeline.d in updateRanges, so raising zoom shrinks the computed window until the
     * one-minute floor applies.
     */
    public double zoom;

    public com.fenriro.sdk.ve.thumbs.b_2 thumbsLoader;
    public com.fenriro.sdk.ve.thumbs.g_2.b_2 timeline;
    public final com.fenriro.sdk.ve.thumbs.i_2 thumbsListener;
    public final EditorConfig repository;
    public final q0_2<SingleEvent<com.fenriro.sdk.ve.thumbs.c_2.a_2>> thumbsLiveData;


    public ThumbnailController(EditorConfig repository, Context context) {

        this.repository = repository;
        this.context = context;

        // The callbacks read scope and thumbsLiveData through ThumbnailController.this when they
        // fire, and the listener is only handed out in loadThumbs after construction, so it works
        // even though those fields are assigned below.
        this.thumbsListener = new com.fenriro.sdk.ve.thumbs.i_2() {
            @Override
            public final void b(Throwable t) {
            }

            @Override
            public final void c(Map<ParcelUuid, ? extends List<Bitmap>> map) {
                ThumbnailController.this.scope.b(map);
            }

            @Override
            public final void d(com.fenriro.sdk.ve.thumbs.c_2.a_2 result) {
                ThumbnailController.this.thumbsLiveData.l(new SingleEvent<>(result));
            }
        };
        this.scope = c0.a_2.d(
                1,
                0,
                k40.d_2.DROP_OLDEST,
                2
        );

        this.zoom = 1.0;
        this.thumbsLiveData = new q0_2<>();
    }

    public final void updateRanges(long timeLine, List<VideoRecordRange> list) {
        com.fenriro.sdk.ve.thumbs.g_2.b_2 timeline = this.timeline;
        if (timeline == null) {
            return;
        }
        // For example, timeline.d of 40000 at zoom 2 gives 20000, which the floor lifts to 60000
        // before the 1.5 factor makes 90000.0f for i1.o_2.q.
        double scale = 1.0 / zoom;
        long ceil = (long) Math.ceil(timeline.d * scale);

        // Visible window is at least one minute, extended by half on each side
        long timeRange = i1.o_2.q((ceil < 60000L ? 60000L : ceil) * 1.5f);
        long minStart = timeLine - timeRange;
        long maxStart = timeLine + timeRange;


        List<w10.l_2> arrayList = new ArrayList<>(d10.r.A(list, 10));

        // Start of the current clip on the joined timeline, equal to the summed played lengths of
        // all earlier clips.
        long videoClipDurationMs = 0;


        for (VideoRecordRange item : list) {
            long playToMs = item.playToMs;
            long playFromMs = item.playFromMs;
            long total = (playToMs - playFromMs) + videoClipDurationMs;
            w10.l_2 thumbDuration;
            // Tests overlap on the joined timeline. For example, with a window of 15000 to 22000
            // and clips playing 1000 to 11000 and then 5000 to 25000, the first clip ends at 10000
            // and is skipped. The second spans 10000 to 30000, starts 5000 into the clip, is
            // clamped at 22000, and maps to a source range of 10000 to 17000.
            if (total >= minStart && videoClipDurationMs <= maxStart) {
                long startTime = (minStart < videoClipDurationMs ? videoClipDurationMs : minStart) - videoClipDurationMs;
                if (maxStart <= total) {
                    total = maxStart;
                }
                thumbDuration = new w10.l_2(startTime + playFromMs, total - videoClipDurationMs + playFromMs);
            } else {
                // A clip that does not overlap still adds an entry, keeping the list index-aligned
                // with the input clips.
                thumbDuration = w10.l_2.g;
            }
            videoClipDurationMs += (item.playToMs - item.playFromMs);
            arrayList.add(thumbDuration);
        }

        // If no loader exists yet, the computed ranges are dropped.
        com.fenriro.sdk.ve.thumbs.b_2 thumbCollectorHandler = this.thumbsLoader;
        if (thumbCollectorHandler != null) {
            thumbCollectorHandler.x(arrayList);

        }

    }


    public final void loadThumbs(
            long timeLine,
            List<VideoRecordRange> videoItems
    ) {
        com.fenriro.sdk.ve.thumbs.g_2.b_2 timeline = this.timeline;
        if (timeline == null) {
            return;
        }
        // The loader is created once and reused by later calls.
        if (thumbsLoader == null) {
            com.fenriro.sdk.ve.thumbs.c_2 thumbCollectorThread = new com.fenriro.sdk.ve.thumbs.c_2(
                    this.context,
                    new com.fenriro.sdk.ve.thumbs.j_2(
                            this.thumbsListener
                    )
            );

            this.thumbsLoader = (com.fenriro.sdk.ve.thumbs.b_2) thumbCollectorThread.K();
        }

        List<com.fenriro.sdk.ve.thumbs.g_2.a_2> videoParams = new ArrayList<>(d10.r.A(videoItems, 10));

        for (VideoRecordRange item : videoItems) {
            Uri uri = item.sourceUri;
            // Requests cover the whole source from 0 to durationMs; updateRanges then narrows them
            // to the played parts near timeLine.
            w10.l_2 rangeMs = new w10.l_2(0L, item.durationMs);
            com.fenriro.sdk.ve.thumbs.g_2.a_2 params = new com.fenriro.sdk.ve.thumbs.g_2.a_2(
                    item.mediaId,
                    uri,
                    rangeMs
            );
            videoParams.add(params);
        }

        com.fenriro.sdk.ve.thumbs.g_2 thumbRequestParams =
                new com.fenriro.sdk.ve.thumbs.g_2(timeline, videoParams);


        com.fenriro.sdk.ve.thumbs.b_2 thumbCollectorHandler = this.thumbsLoader;
        // w is called only when z returns true for the new parameters.
        if ((thumbCollectorHandler != null ? thumbCollectorHandler.z(thumbRequestParams) : false)) {
            com.fenriro.sdk.ve.thumbs.b_2 thumbsLoader = this.thumbsLoader;
            if (thumbsLoader != null) {
                thumbsLoader.w();
            }
        }
        // Runs on every call that has a timeline, so the ranges refresh even when w was skipped.
        updateRanges(timeLine, videoItems);
    }

}
