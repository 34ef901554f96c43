/*
 * Registers one event, EditorShowState.IMAGE_RECT, and an init handler, both built with selector
 * 1, behind the shared three-map getters; unlike the other tables here, the entry goes in the map
 * returned by getWorkerThreadCalls.
 */
package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

public final class s_2 implements y50.e_2 {
  public static final HashMap<String, y50.e_2.a_2> a = new HashMap<>();

  public static final HashMap<String, y50.e_2.a_2> b = new HashMap<>();

  public static final HashMap<String, y50.e_2.a_2> c = new HashMap<>();

  public static final ly.img.android.pesdk.backend.layer.q d;

  static {
    c.put("EditorShowState.IMAGE_RECT", new ly.img.android.pesdk.backend.layer.p_2(1));
    // Set here because the final field has no initializer.
    d = new ly.img.android.pesdk.backend.layer.q(1);
  }

  @Override
  public final Map<String, y50.e_2.a_2> getSynchronyCalls() {
    return a;
  }

  @Override
  public final Map<String, y50.e_2.a_2> getMainThreadCalls() {
    return b;
  }

  @Override
  public final Map<String, y50.e_2.a_2> getWorkerThreadCalls() {
    return c;
  }

  @Override
  public final y50.e_2.a_2 getInitCall() {
    return d;
  }
}
