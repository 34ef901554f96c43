/*
 * Registers a handler for ColorAdjustmentSettings.SHARPNESS in the map getSynchronyCalls returns
 * and exposes a static init handler; the maps and handler are static, so every instance returns
 * the same objects and a put through one getter's result reaches all instances.
 */
package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

public final class u_2 implements y50.e_2 {
  public static final HashMap<String, y50.e_2.a_2> a = new HashMap<>();
  public static final HashMap<String, y50.e_2.a_2> b = new HashMap<>();
  public static final HashMap<String, y50.e_2.a_2> c = new HashMap<>();
  public static final ly.img.android.pesdk.backend.layer.v_2 d = new ly.img.android.pesdk.backend.layer.v_2(1);

  static {
    a.put("ColorAdjustmentSettings.SHARPNESS", new ly.img.android.pesdk.backend.layer.u_2(1));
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
