/*
 * Holds one entry keyed by i1_2.class with an n0_2 instance as its value, created once at class
 * initialization.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.backend.layer.i1_2;
import ly.img.android.pesdk.backend.layer.n0_2;

public final class SingleLayerRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(i1_2.class, new n0_2());
  }
}
