package lq;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoTimeoutException;

/**
 * Holds no state. Each call builds a new exception, so listeners never share one instance.
 */
public final class TimeoutErrorCallback implements ks.q.a_2 {
  @Override
  public final void invoke(Object obj) {
    com.google.android.exoplayer2.w.c_2 listener = (com.google.android.exoplayer2.w.c_2) obj;
    ExoTimeoutException timeout = new ExoTimeoutException(1);
    // Report the timeout to the listener as a playback error.
    listener.a0(new ExoPlaybackException(2, 1003, timeout));
  }
}
