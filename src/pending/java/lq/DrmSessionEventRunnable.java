/*
 * Calls j0 on the h reached through the event target's this$0, with the Pair's Integer, its period
 * id and the int captured at construction.
 */
package lq;

import android.util.Pair;

public final class DrmSessionEventRunnable implements Runnable {
  public final com.google.android.exoplayer2.t_2.a_2 eventTarget;
  public final Pair periodIdAndIndex;
  public final int eventCount;

  public DrmSessionEventRunnable(com.google.android.exoplayer2.t_2.a_2 eventTarget, Pair periodIdAndIndex, int eventCount) {
    super();
    this.eventTarget = eventTarget;
    this.periodIdAndIndex = periodIdAndIndex;
    this.eventCount = eventCount;
  }

  @Override
  public final void run() {
    com.google.android.exoplayer2.drm.c_2 h = this.eventTarget.this$0.h;
    Pair pair = this.periodIdAndIndex;
    // The Pair's first element must be a non-null Integer; the int argument is passed exactly as
    // stored, with no range check.
    h.j0((Integer) pair.first, (com.google.android.exoplayer2.source.i_2.b_2) pair.second, this.eventCount);
  }
}
