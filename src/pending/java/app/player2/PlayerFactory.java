package app.player2;

import android.content.Context;

import app.player.PlayerProvider;
import app.player.VideoPlayer;

import app.video.SegmentIndexProvider;
import app.video.util.SegmentIndex;

/**
 * Makes a new player on every request, and each player gets its own segment index.
 */
public final class PlayerFactory implements PlayerProvider {
    public final Context context;
    public final q10.a_2<SegmentIndex> sessionProvider;

    public PlayerFactory(Context context, SegmentIndexProvider sessionProvider) {
        this.context = context;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public VideoPlayer getPlayer() {
        // invoke() runs on each call, so every player reads the segment index as it is at that
        // moment.
        return new ExoVideoPlayer(context, sessionProvider.invoke());
    }
}
