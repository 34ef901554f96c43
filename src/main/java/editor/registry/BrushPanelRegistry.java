/*
 * Registers one BrushCallRegistry instance under the BrushToolPanel class key, in a public static
 * map filled during class initialization.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;

public final class BrushPanelRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(BrushToolPanel.class, new ly.img.android.pesdk.ui.panels.BrushCallRegistry());
  }
}
