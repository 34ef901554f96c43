/*
 * Holds one entry keyed by f1_2.class with a z_2 instance as its value, created once when the
 * class initializes.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.backend.layer.f1_2;
import ly.img.android.pesdk.backend.layer.z_2;

public final class ExtraLayerRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(f1_2.class, new z_2());
  }
}
