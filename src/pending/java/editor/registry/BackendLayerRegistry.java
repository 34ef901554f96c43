/*
 * Holds one entry keyed by h1_2.class whose value is an i0_2 instance, created once during static
 * initialization.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.backend.layer.h1_2;
import ly.img.android.pesdk.backend.layer.i0_2;

public final class BackendLayerRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(h1_2.class, new i0_2());
  }
}
