/*
 * Player provider that builds a new ExoVideoPlayer on every getPlayer call. It uses the stored
 * context and a SegmentIndex taken from the supplier at that moment.
 */
package app.player2;

import android.content.Context;

import app.player.PlayerProvider;
import app.player.VideoPlayer2;

import kotlin.jvm.functions.Function0;
import app.video.util.SegmentIndex;

public final class PlayerFactory implements PlayerProvider {
    public final Context context;
    public final Function0<SegmentIndex> sessionProvider;

    public PlayerFactory(Context context, Function0<SegmentIndex> sessionProvider) {
        this.context = context;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public VideoPlayer2 getPlayer() {
        // The supplier is invoked on each call, so each player gets the index current at creation,
        // not one fixed at construction.
        return new ExoVideoPlayer(context, sessionProvider.invoke());
    }
}
