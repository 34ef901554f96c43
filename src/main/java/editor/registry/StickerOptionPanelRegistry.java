/*
 * Keys StickerOptionToolPanel to one LayerCallRegistry instance; the map is public and is filled
 * once in the static block at class initialization.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.ui.panels.LayerCallRegistry;

public final class StickerOptionPanelRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(StickerOptionToolPanel.class, new LayerCallRegistry());
  }
}
