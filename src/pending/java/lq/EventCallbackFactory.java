/*
 * A single stateless object that serves five callback interfaces, each method acting only on its
 * argument. f rebuilds an or.a0_2 from a Bundle, accept calls b() on a c_2.a_2, apply only casts
 * to zq.k_2, e returns the executor held in ExecutorsRegistrar.b, and invoke calls e() on a
 * listener. buildKey is a separate static string helper.
 */
package lq;

import android.os.Bundle;

import com.google.firebase.concurrent.ExecutorsRegistrar;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

public final class EventCallbackFactory implements ks.q.a_2, ks.h_2, com.google.android.exoplayer2.f_2.a_2, sv.f_2, hv.e_2 {
  public EventCallbackFactory() {
  }

  public static String buildKey(int capacity, String first, int firstInt, String second, int secondInt) {
    // capacity only presizes the builder and never truncates. For example, buildKey(16, "w", 3,
    // "h", 4) gives "w3h4", and a null string is appended as "null".
    return new StringBuilder(capacity).append(first).append(firstInt).append(second).append(secondInt).toString();
  }

  @Override
  public com.google.android.exoplayer2.f_2 f(Bundle bundle) {
    ArrayList parcelableArrayList = bundle.getParcelableArrayList(or.a0_2.h);
    // A Bundle without a list under or.a0_2.h gets an or.a0_2 from its no-argument constructor
    // instead of null.
    if (parcelableArrayList == null) {
      return new or.a0_2();
    }
    return new or.a0_2((or.z_2[]) ks.c_2.a(or.z_2.k, parcelableArrayList).toArray(new or.z_2[0]));
  }

  @Override
  public void accept(Object obj) {
    ((com.google.android.exoplayer2.drm.c_2.a_2) obj).b();
  }

  @Override
  public Object apply(Object obj) {
    return (zq.k_2) obj;
  }

  @Override
  public Object e(sv.u_2 registry) {
    return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
  }

  @Override
  public void invoke(Object obj) {
    ((com.google.android.exoplayer2.w.c_2) obj).e();
  }
}
