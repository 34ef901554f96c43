/*
 * Maps TransformToolPanel to a single TransformCallRegistry instance, built once at class
 * initialization and shared through the public factories map.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.ui.panels.TransformToolPanel;
import ly.img.android.pesdk.ui.panels.TransformCallRegistry;

public final class TransformPanelRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(TransformToolPanel.class, new TransformCallRegistry());
  }
}
