/*
 * Links SpriteDurationToolPanel to one SpriteDurationPanelRegistry object, stored as its
 * CallRegistry value in a public static map filled at class initialization.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;
import spriteduration.SpriteDurationPanelRegistry;

public final class SpriteDurationRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(SpriteDurationToolPanel.class, new SpriteDurationPanelRegistry());
  }
}
