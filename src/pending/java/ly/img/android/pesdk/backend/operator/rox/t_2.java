/*
 * Registers a handler for EditorShowState.PREVIEW_DIRTY in the map getSynchronyCalls returns,
 * leaving the other two empty from the static block, and returns a shared init handler; all four
 * objects are static, so every instance returns the same ones.
 */
package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

public final class t_2 implements y50.e_2 {
  public static final HashMap<String, y50.e_2.a_2> a = new HashMap<>();
  public static final HashMap<String, y50.e_2.a_2> b = new HashMap<>();
  public static final HashMap<String, y50.e_2.a_2> c = new HashMap<>();
  public static final ly.img.android.pesdk.backend.layer.t_2 d = new ly.img.android.pesdk.backend.layer.t_2(1);

  static {
    a.put("EditorShowState.PREVIEW_DIRTY", new ly.img.android.pesdk.backend.layer.r(1));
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
