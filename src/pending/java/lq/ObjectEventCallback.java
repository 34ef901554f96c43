/*
 * Holds one untyped payload, and each interface method casts it differently. invoke reads N from a
 * k_2.b_2's this$0 for the listener's R, a() passes it as a List to SmartlookBase.L, and
 * onComplete passes it as a Promise, with the finished task, to
 * ReactNativeFirebaseMessagingModule.k.
 */
package lq;

import com.facebook.react.bridge.Promise;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.smartlook.s8_2;
import com.smartlook.sdk.smartlook.SmartlookBase;

import io.invertase.firebase.messaging.ReactNativeFirebaseMessagingModule;

import java.util.List;

public final class ObjectEventCallback implements ks.q.a_2, s8_2.b_2, OnCompleteListener {
  public final Object payload;

  public ObjectEventCallback(Object payload) {
    super();
    this.payload = payload;
  }

  @Override
  public final void invoke(Object obj) {
    // N is read when invoke runs, not when this callback is built, so the listener sees the value
    // current at dispatch.
    com.google.android.exoplayer2.k_2.b_2 b = (com.google.android.exoplayer2.k_2.b_2) this.payload;
    ((com.google.android.exoplayer2.w.c_2) obj).R(b.this$0.N);
  }

  @Override
  public final String a() {
    return SmartlookBase.L((List) this.payload);
  }

  @Override
  public final void onComplete(Task task) {
    ReactNativeFirebaseMessagingModule.k((Promise) this.payload, task);
  }
}
