/*
 * Maps OverlayViewHolder to one g_2 instance from the viewholder package, created in the static
 * initializer and shared by all readers.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.ui.viewholder.OverlayViewHolder;

public final class OverlayViewHolderRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(OverlayViewHolder.class, new ly.img.android.pesdk.ui.viewholder.g_2());
  }
}
