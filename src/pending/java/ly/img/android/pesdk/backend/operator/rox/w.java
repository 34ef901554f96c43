/*
 * Registers handlers for export, source-loading, video state and composition events: the synchrony
 * map holds export, source and video state events, the worker map holds resume, export-done and
 * video-list changes, and the main-thread map stays empty from the static block; an init handler
 * sits in e.
 */
package ly.img.android.pesdk.backend.operator.rox;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.layer.b0_2;
import ly.img.android.pesdk.backend.layer.c0_2;
import ly.img.android.pesdk.backend.layer.f0_2;
import ly.img.android.pesdk.backend.layer.g0_2;
import ly.img.android.pesdk.backend.layer.j0_2;
import ly.img.android.pesdk.backend.layer.k0_2;
import ly.img.android.pesdk.backend.layer.l0_2;
import ly.img.android.pesdk.backend.layer.o0_2;
import ly.img.android.pesdk.backend.layer.p0_2;

public final class w implements y50.e_2 {
  public static final v_2 a = new v_2();
  public static final HashMap<String, y50.e_2.a_2> b = new HashMap<>();
  public static final HashMap<String, y50.e_2.a_2> c = new HashMap<>();
  public static final HashMap<String, y50.e_2.a_2> d = new HashMap<>();
  public static final ly.img.android.pesdk.backend.layer.a0_2 e;

  static {
    b.put("EditorSaveState.EXPORT_DONE", new b0_2(1));
    b.put("EditorSaveState.EXPORT_START", new c0_2(1));
    b.put("LoadSettings.SOURCE", new f0_2(1));
    b.put("VideoState.REQUEST_NEXT_FRAME", new g0_2(1));
    b.put("VideoState.SEEK_START", new j0_2(1));
    b.put("VideoState.SEEK_STOP", new k0_2(1));
    b.put("VideoState.VIDEO_START", new l0_2(1));
    b.put("VideoState.VIDEO_STOP", new o0_2(1));

    d.put("EditorShowState.RESUME", new ly.img.android.pesdk.backend.layer.x_2(1));
    // EXPORT_DONE is also a key in b; the maps are separate, so both entries stay, one in each
    // map, each with its own handler class.
    d.put("EditorSaveState.EXPORT_DONE", new p0_2(1));
    d.put("VideoCompositionSettings.VIDEO_LIST_CHANGED", new ly.img.android.pesdk.backend.layer.y_2(1));
    // Set last in the static block, after both maps are filled, because the final field has no
    // initializer.
    e = new ly.img.android.pesdk.backend.layer.a0_2(1);
  }

  @Override
  public final Map<String, y50.e_2.a_2> getSynchronyCalls() {
    return b;
  }

  @Override
  public final Map<String, y50.e_2.a_2> getMainThreadCalls() {
    return c;
  }

  @Override
  public final Map<String, y50.e_2.a_2> getWorkerThreadCalls() {
    return d;
  }

  @Override
  public final y50.e_2.a_2 getInitCall() {
    return e;
  }
}
