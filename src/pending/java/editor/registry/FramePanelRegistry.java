/*
 * Maps FrameOptionToolPanel and FrameToolPanel to separate CallRegistry instances from the
 * ui.panels package, created once in the static block when the class initializes.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.ui.panels.FrameToolPanel;

public final class FramePanelRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(FrameOptionToolPanel.class, new ly.img.android.pesdk.ui.panels.p_2());
    factories.put(FrameToolPanel.class, new ly.img.android.pesdk.ui.panels.r());
  }
}
