/*
 * Wraps one untyped value and hands it to whichever of three callback interfaces is used. invoke
 * casts it to a List for the listener's z, a() casts it to a Class for SmartlookBase.x, and
 * onComplete casts it to a Promise and passes it with the finished task to
 * ReactNativeFirebaseMessagingModule.l.
 */
package lq;

import com.facebook.react.bridge.Promise;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.smartlook.s8_2;
import com.smartlook.sdk.smartlook.SmartlookBase;

import io.invertase.firebase.messaging.ReactNativeFirebaseMessagingModule;

import java.util.List;

public final class ClassListCallback implements ks.q.a_2, s8_2.b_2, OnCompleteListener {
  /**
   * The runtime type must suit the entry point actually called; a mismatch throws
   * ClassCastException at the cast.
   */
  public final Object classList;

  public ClassListCallback(Object classList) {
    super();
    this.classList = classList;
  }

  @Override
  public final void invoke(Object obj) {
    List list = (List) this.classList;
    ((com.google.android.exoplayer2.w.c_2) obj).z(list);
  }

  @Override
  public final String a() {
    return SmartlookBase.x((Class) this.classList);
  }

  @Override
  public final void onComplete(Task task) {
    ReactNativeFirebaseMessagingModule.l((Promise) this.classList, task);
  }
}
