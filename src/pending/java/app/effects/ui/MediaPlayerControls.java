package app.effects.ui;

import android.net.Uri;

public interface MediaPlayerControls {
    boolean isPlaying();

    boolean isPrepared();

    void pause();

    void release();

    /**
     * exact picks precise seeking; seekTo takes only a position.
     */
    void seekPrecise(long value, boolean exact);

    void seekTo(long value);

    void setDataSource(Uri path);

    void setLooping(boolean loop);

    void setPitch(float value);

    void setProgressListener(q10.l_2<? super Long, c10.v_2> listener);

    /**
     * Arguments are value first, then offset.
     */
    void setRange(long value, long offset);

    void setVolume(float value);

    void stop();
}
