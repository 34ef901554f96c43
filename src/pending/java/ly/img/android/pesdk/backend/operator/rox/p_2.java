package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

/**
 * Both filter keys go to the synchronous map, and the main-thread and worker-thread maps stay
 * empty. The getters return these shared static maps, not copies.
 */
public final class p_2 implements y50.e_2 {
  public static final HashMap<String, y50.e_2.a_2> a = new HashMap<>();
  public static final HashMap<String, y50.e_2.a_2> b = new HashMap<>();
  public static final HashMap<String, y50.e_2.a_2> c = new HashMap<>();
  /**
   * The init call uses selector 0, the RoxFilterOperation branch of o_2.
   */
  public static final o_2 d = new o_2(0);

  static {
    a.put("FilterSettings.FILTER", new m_2(0));
    a.put("FilterSettings.INTENSITY", new n_2(0));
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
