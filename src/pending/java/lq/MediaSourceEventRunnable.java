/*
 * Calls i0 on the h reached through the event target's this$0. It passes the Pair unpacked into
 * its Integer and period id, together with the load event info and media load data captured at
 * construction.
 */
package lq;

import android.util.Pair;

public final class MediaSourceEventRunnable implements Runnable {
  public final com.google.android.exoplayer2.t_2.a_2 eventTarget;
  public final Pair periodIdAndIndex;
  public final or.l_2 loadEventInfo;
  public final or.m_2 mediaLoadData;

  public MediaSourceEventRunnable(com.google.android.exoplayer2.t_2.a_2 eventTarget, Pair periodIdAndIndex, or.l_2 loadEventInfo, or.m_2 mediaLoadData) {
    super();
    this.eventTarget = eventTarget;
    this.periodIdAndIndex = periodIdAndIndex;
    this.loadEventInfo = loadEventInfo;
    this.mediaLoadData = mediaLoadData;
  }

  @Override
  public final void run() {
    com.google.android.exoplayer2.source.j_2 h = this.eventTarget.this$0.h;
    Pair pair = this.periodIdAndIndex;
    // pair.second must be an i_2.b_2 and pair.first a non-null Integer, or the cast or the
    // unboxing throws.
    h.i0((Integer) pair.first, (com.google.android.exoplayer2.source.i_2.b_2) pair.second, this.loadEventInfo, this.mediaLoadData);
  }
}
