/*
 * Runs one of two deferred jobs chosen by taskType, using a target and payload typed only as
 * Object. Type 0 treats them as an event target and a Pair and calls k0 on the h reached through
 * the target's this$0. Any other type passes them to ImageSource.c as an ImageSource and a
 * ThreadUtils.e_2.
 */
package lq;

import android.util.Pair;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class MixedTaskRunnable implements Runnable {
  public final int taskType;
  public final Object taskTarget;
  public final Object taskPayload;

  public MixedTaskRunnable(int taskType, Object taskTarget, Object taskPayload) {
    super();
    this.taskType = taskType;
    this.taskTarget = taskTarget;
    this.taskPayload = taskPayload;
  }

  @Override
  public final void run() {
    int type = this.taskType;
    Object payload = this.taskPayload;
    Object target = this.taskTarget;
    switch (type) {
      case 0: {
        com.google.android.exoplayer2.t_2.a_2 eventTarget = (com.google.android.exoplayer2.t_2.a_2) target;
        Pair pair = (Pair) payload;
        eventTarget.this$0.h.k0((Integer) pair.first, (com.google.android.exoplayer2.source.i_2.b_2) pair.second);
        return;
      }
      // Every taskType other than 0 reaches here, so the target and payload must then have these
      // types or the casts throw ClassCastException.
      default: {
        ImageSource.c((ImageSource) target, (ThreadUtils.e_2) payload);
        return;
      }
    }
  }
}
