/*
 * Maps both EditorActivity and MenuToolPanel to their own CallRegistry instances, one object per
 * key, built together in the static block when the class initializes.
 */
package editor.registry;

import java.util.HashMap;

import activity.EditorActivityCalls;
import events.CallRegistry;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.panels.MenuCallRegistry;

public final class EditorMenuRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(EditorActivity.class, new EditorActivityCalls());
    factories.put(MenuToolPanel.class, new MenuCallRegistry());
  }
}
