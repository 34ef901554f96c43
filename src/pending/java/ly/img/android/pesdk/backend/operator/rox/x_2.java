package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.layer.q0_2;
import ly.img.android.pesdk.backend.layer.t0_2;
import ly.img.android.pesdk.backend.layer.u0_2;
import ly.img.android.pesdk.backend.layer.v0_2;
import ly.img.android.pesdk.backend.layer.w0_2;

/**
 * All four watermark keys go to the synchronous map, and the main-thread and worker-thread maps
 * stay empty. HashMap does not keep insertion order, so callers must not rely on the order of
 * entries.
 */
public final class x_2 implements y50.e_2 {
  public static final HashMap<String, y50.e_2.a_2> a = new HashMap<>();
  public static final HashMap<String, y50.e_2.a_2> b = new HashMap<>();
  public static final HashMap<String, y50.e_2.a_2> c = new HashMap<>();
  public static final w0_2 d = new w0_2(1);

  static {
    a.put("WatermarkSettings.ALIGNMENT", new q0_2(1));
    a.put("WatermarkSettings.IMAGE", new t0_2(1));
    a.put("WatermarkSettings.INSET", new u0_2(1));
    a.put("WatermarkSettings.SIZE", new v0_2(1));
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
