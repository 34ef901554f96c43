/*
 * Calls X on the h reached through the event target's this$0. It passes the Pair's Integer and
 * period id unpacked, both captured when the Runnable was built. pair.first must not be null, or
 * unboxing throws.
 */
package lq;

import android.util.Pair;

public final class DrmEventRunnable implements Runnable {
  public final com.google.android.exoplayer2.t_2.a_2 eventTarget;
  public final Pair periodIdAndIndex;

  public DrmEventRunnable(com.google.android.exoplayer2.t_2.a_2 eventTarget, Pair periodIdAndIndex) {
    super();
    this.eventTarget = eventTarget;
    this.periodIdAndIndex = periodIdAndIndex;
  }

  @Override
  public final void run() {
    com.google.android.exoplayer2.drm.c_2 h = this.eventTarget.this$0.h;
    Pair pair = this.periodIdAndIndex;
    h.X((Integer) pair.first, (com.google.android.exoplayer2.source.i_2.b_2) pair.second);
  }
}
