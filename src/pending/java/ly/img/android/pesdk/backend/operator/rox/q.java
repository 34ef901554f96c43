package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

/**
 * All four focus keys go to the synchronous map, and the main-thread and worker-thread maps stay
 * empty. The getters return the shared static maps themselves, so any change to one is seen by
 * every caller.
 */
public final class q implements y50.e_2 {
  public static final HashMap<String, y50.e_2.a_2> a = new HashMap<>();
  public static final HashMap<String, y50.e_2.a_2> b = new HashMap<>();
  public static final HashMap<String, y50.e_2.a_2> c = new HashMap<>();
  public static final ly.img.android.pesdk.backend.layer.e_2 d = new ly.img.android.pesdk.backend.layer.e_2(1);

  static {
    a.put("FocusSettings.GRADIENT_RADIUS", new ly.img.android.pesdk.backend.layer.a_2(1));
    a.put("FocusSettings.INTENSITY", new ly.img.android.pesdk.backend.layer.b_2(1));
    a.put("FocusSettings.MODE", new ly.img.android.pesdk.backend.layer.c_2(1));
    a.put("FocusSettings.POSITION", new ly.img.android.pesdk.backend.layer.d_2(1));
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
