/*
 * Holds one entry keyed by g1_2.class with an e0_2 instance as its value, created once at class
 * initialization.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.backend.layer.e0_2;
import ly.img.android.pesdk.backend.layer.g1_2;

public final class PreviewLayerRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(g1_2.class, new e0_2());
  }
}
