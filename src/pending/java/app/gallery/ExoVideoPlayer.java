package app.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import iv.p0_2;
import iv.u_2;

import java.util.ArrayList;

import playback.PlaybackCallback;

import s4.o_2;

import z4.l0_2;
import z4.l_2;

/**
 * One player is built per instance and reused across attach calls.
 */
public final class ExoVideoPlayer implements VideoPlayer {
    public final l0_2 player;

    public ExoVideoPlayer(Context context) {
        this.player = new l_2.b_2(context).a();
    }

    @Override // app.gallery.VideoPlayer
    public void attach(SurfaceHolder holder, Uri uri, PlaybackCallback onEnded) {
        EndOfMediaListener endOfMediaListener = new EndOfMediaListener(onEnded);
        l0_2 exoPlayer = this.player;
        exoPlayer.l.a(endOfMediaListener);
        exoPlayer.W();
        exoPlayer.H();
        exoPlayer.P = true;
        exoPlayer.O = holder;
        holder.addCallback(exoPlayer.v);
        Surface surface = holder.getSurface();
        // A missing or not yet valid surface is treated as none, with size 0 by 0.
        if (surface == null || !surface.isValid()) {
            exoPlayer.N(null);
            exoPlayer.E(0, 0);
        } else {
            exoPlayer.N(surface);
            // The size comes from the holder's frame rect; a 1080 by 1920 frame reports 1080 by
            // 1920.
            Rect surfaceFrame = holder.getSurfaceFrame();
            exoPlayer.E(surfaceFrame.width(), surfaceFrame.height());
        }
        exoPlayer.F();
        // The uri becomes a single media item, so the loop below builds exactly one media source.
        o_2.a_2 mediaItemBuilder = new o_2.a_2();
        mediaItemBuilder.b = uri;
        p0_2 mediaItems = u_2.w(mediaItemBuilder.a());
        exoPlayer.W();
        ArrayList<androidx.media3.exoplayer.source.j_2> mediaSources = new ArrayList<>();
        for (int i = 0; i < mediaItems.g; i++) {
            o_2 mediaItem = (o_2) mediaItems.get(i);
            mediaSources.add(exoPlayer.q_3.c(mediaItem));
        }
        exoPlayer.J(mediaSources, true);
    }

    @Override // app.gallery.VideoPlayer
    public void pause() {
        l0_2 exoPlayer = this.player;
        exoPlayer.K(false);
    }

    @Override // app.gallery.VideoPlayer
    public void play() {
        l0_2 exoPlayer = this.player;
        exoPlayer.d(0L);
        exoPlayer.M(2);
        exoPlayer.K(true);
    }

    @Override // app.gallery.VideoPlayer
    public void release() {
        l0_2 exoPlayer = this.player;
        exoPlayer.P();
        exoPlayer.G();
    }
}
