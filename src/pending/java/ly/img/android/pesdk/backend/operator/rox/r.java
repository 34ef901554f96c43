package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

public final class r implements y50.e_2 {
  public static final HashMap<String, y50.e_2.a_2> a = new HashMap<>();
  public static final HashMap<String, y50.e_2.a_2> b = new HashMap<>();
  public static final HashMap<String, y50.e_2.a_2> c = new HashMap<>();
  public static final ly.img.android.pesdk.backend.layer.o_2 d = new ly.img.android.pesdk.backend.layer.o_2(1);

  static {
    a.put("EditorShowState.CANVAS_MODE", new ly.img.android.pesdk.backend.layer.f_2(1));
    a.put("HistoryState.HISTORY_CREATED", new ly.img.android.pesdk.backend.layer.k_2(1));
    a.put("LayerListSettings.LAYER_LIST", new ly.img.android.pesdk.backend.layer.l_2(1));
    a.put("LayerListSettings.PREVIEW_DIRTY", new ly.img.android.pesdk.backend.layer.m_2(1));
    a.put("TransformSettings.TRANSFORMATION", new ly.img.android.pesdk.backend.layer.n_2(1));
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
