/*
 * Maps TextOptionToolPanel to a single TextOptionCallRegistry instance, created in the static
 * block and shared by every caller that reads factories.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.panels.TextOptionCallRegistry;

public final class TextOptionPanelRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(TextOptionToolPanel.class, new TextOptionCallRegistry());
  }
}
