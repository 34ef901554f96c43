/*
 * Pairs AdjustmentToolPanel with one shared AdjustmentCallRegistry instance, created when the
 * static initializer runs and reachable through the public factories map.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;

public final class AdjustmentPanelRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(AdjustmentToolPanel.class, new ly.img.android.pesdk.ui.panels.AdjustmentCallRegistry());
  }
}
