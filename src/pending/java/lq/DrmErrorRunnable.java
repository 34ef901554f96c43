/*
 * Delivers one stored exception for a single period to d0 on the h reached through the event
 * target's this$0. It unpacks the Pair into its Integer and its period id. All arguments are
 * captured at construction, so the call can run later from any thread that executes this Runnable.
 */
package lq;

import android.util.Pair;

public final class DrmErrorRunnable implements Runnable {
  public final com.google.android.exoplayer2.t_2.a_2 eventTarget;
  public final Pair periodIdAndIndex;
  public final Exception error;

  public DrmErrorRunnable(com.google.android.exoplayer2.t_2.a_2 eventTarget, Pair periodIdAndIndex, Exception error) {
    super();
    this.eventTarget = eventTarget;
    this.periodIdAndIndex = periodIdAndIndex;
    this.error = error;
  }

  @Override
  public final void run() {
    com.google.android.exoplayer2.drm.c_2 h = this.eventTarget.this$0.h;
    Pair pair = this.periodIdAndIndex;
    // pair.first must be a non-null Integer; unboxing null throws NullPointerException.
    h.d0((Integer) pair.first, (com.google.android.exoplayer2.source.i_2.b_2) pair.second, this.error);
  }
}
