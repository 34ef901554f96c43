/*
 * Keeps a one-entry map from RoxBackgroundRemoveOperation to a BackgroundRemovalCallTable
 * instance; the static block builds it at class initialization, so the entry is in place before
 * other classes read the field.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.backend.operator.rox.BackgroundRemovalCallTable;
import ly.img.android.pesdk.backend.operator.rox.RoxBackgroundRemoveOperation;

public final class BackgroundRemoveRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(RoxBackgroundRemoveOperation.class, new BackgroundRemovalCallTable());
  }
}
