/*
 * Calls Y on the h reached through the event target's this$0. It passes the Pair unpacked into its
 * Integer and period id, together with the load event info and media load data stored at
 * construction.
 */
package lq;

import android.util.Pair;

public final class MediaLoadStartRunnable implements Runnable {
  public final com.google.android.exoplayer2.t_2.a_2 eventTarget;
  public final Pair periodIdAndIndex;
  public final or.l_2 loadEventInfo;
  public final or.m_2 mediaLoadData;

  public MediaLoadStartRunnable(com.google.android.exoplayer2.t_2.a_2 eventTarget, Pair periodIdAndIndex, or.l_2 loadEventInfo, or.m_2 mediaLoadData) {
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
    // Unboxing pair.first throws NullPointerException if it is null; the other arguments are
    // passed on as stored, with no check.
    h.Y((Integer) pair.first, (com.google.android.exoplayer2.source.i_2.b_2) pair.second, this.loadEventInfo, this.mediaLoadData);
  }
}
