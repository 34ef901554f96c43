/*
 * Maps ImageFilterViewHolder to one e_2 instance from the viewholder package, created once in the
 * static block at class initialization.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;

public final class ImageFilterViewHolderRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(ImageFilterViewHolder.class, new ly.img.android.pesdk.ui.viewholder.e_2());
  }
}
