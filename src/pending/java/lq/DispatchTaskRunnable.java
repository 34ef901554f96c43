/*
 * Runs one of two deferred jobs chosen by taskType. Type 0 unpacks a Pair of an Integer and a
 * period id and passes them, with the media data, to c0 on the h reached through the target's
 * this$0. Any other type writes a byte array to the target's stream d.
 */
package lq;

import android.util.Pair;

public final class DispatchTaskRunnable implements Runnable {
  public final int taskType;
  public final Object taskTarget;
  public final Object taskPayload;
  public final Object mediaLoadData;

  public DispatchTaskRunnable(int taskType, Object taskTarget, Object taskPayload, Object mediaLoadData) {
    super();
    this.taskType = taskType;
    this.taskTarget = taskTarget;
    this.taskPayload = taskPayload;
    this.mediaLoadData = mediaLoadData;
  }

  @Override
  public final void run() {
    switch (this.taskType) {
      case 0: {
        com.google.android.exoplayer2.t_2.a_2 target = (com.google.android.exoplayer2.t_2.a_2) this.taskTarget;
        Pair pair = (Pair) this.taskPayload;
        or.m_2 media = (or.m_2) this.mediaLoadData;
        com.google.android.exoplayer2.source.j_2 h = target.this$0.h;
        // Unboxing throws NullPointerException if pair.first is null.
        int intValue = (Integer) pair.first;
        com.google.android.exoplayer2.source.i_2.b_2 second = (com.google.android.exoplayer2.source.i_2.b_2) pair.second;
        // getClass() throws NullPointerException here when the period id is null, before c0 is
        // reached.
        second.getClass();
        h.c0(intValue, second, media);
        return;
      }
      // Every taskType other than 0, negative values included, lands here, so the target must then
      // be a g_2.f_2 and the payload a byte[].
      default: {
        // Write the payload to the sender's stream; write failures are swallowed.
        com.google.android.exoplayer2.source.rtsp.g_2.f_2 target = (com.google.android.exoplayer2.source.rtsp.g_2.f_2) this.taskTarget;
        byte[] payload = (byte[]) this.taskPayload;
        target.getClass();
        try {
          target.d.write(payload);
        } catch (Exception exception) {
          if (!target.this$0.i) {
            target.this$0.d.getClass();
          }
        }
        return;
      }
    }
  }
}
