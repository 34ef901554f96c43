/*
 * Adapts one ExoPlayer, built at construction, to the VideoPlayer calls. attach binds a surface
 * and a single URI and registers the callback through an EndOfMediaListener, so the callback runs
 * when a first frame renders. play then restarts and loops the item, pause holds it, and release
 * ends the player. attach keeps at most one such listener by swapping out the previous one.
 */
package app.gallery;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExoVideoPlayer implements VideoPlayer {
    public final ExoPlayer player;
    private EndOfMediaListener endListener;

    public ExoVideoPlayer(Context context) {
        this.player = new ExoPlayer.Builder(context).build();
    }

    @Override // app.gallery.VideoPlayer
    public void attach(SurfaceHolder holder, Uri uri, Function0<Unit> onEnded) {
        EndOfMediaListener endOfMediaListener = new EndOfMediaListener(onEnded);
        ExoPlayer exoPlayer = this.player;
        // Removing the old listener first stops a callback from an earlier attach from firing for
        // the new media.
        if (this.endListener != null) {
            exoPlayer.removeListener(this.endListener);
        }
        this.endListener = endOfMediaListener;
        exoPlayer.addListener(endOfMediaListener);
        exoPlayer.setVideoSurfaceHolder(holder);
        exoPlayer.prepare();
        // The uri becomes a single media item, so exactly one media source is built.
        exoPlayer.setMediaItems(Collections.singletonList(MediaItem.fromUri(uri)), true);
    }

    @Override // app.gallery.VideoPlayer
    public void pause() {
        ExoPlayer exoPlayer = this.player;
        exoPlayer.setPlayWhenReady(false);
    }

    @Override // app.gallery.VideoPlayer
    public void play() {
        ExoPlayer exoPlayer = this.player;
        // Seeking to zero means play always starts from the beginning, even after a pause.
        exoPlayer.seekTo(0L);
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        exoPlayer.setPlayWhenReady(true);
    }

    @Override // app.gallery.VideoPlayer
    public void release() {
        ExoPlayer exoPlayer = this.player;
        exoPlayer.stop();
        exoPlayer.release();
    }
}
