/*
 * Pairs d1_2.class with a layer j_2 instance and RoxFocusOperation with a FocusCallTable, both
 * created once at class initialization and shared through factories.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.backend.layer.d1_2;
import ly.img.android.pesdk.backend.operator.rox.RoxFocusOperation;

public final class FocusRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(d1_2.class, new ly.img.android.pesdk.backend.layer.j_2());
    factories.put(RoxFocusOperation.class, new ly.img.android.pesdk.backend.operator.rox.FocusCallTable());
  }
}
