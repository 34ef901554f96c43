package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.backend.layer.j1_2;
import ly.img.android.pesdk.backend.layer.s0_2;

public final class MiscLayerRegistry {
  /**
   * One key; a lookup for any other class returns null.
   */
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(j1_2.class, new s0_2());
  }
}
