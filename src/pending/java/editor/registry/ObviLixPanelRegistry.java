/*
 * Maps three ObviLix tool panel classes, including the legacy option panel, to separate
 * CallRegistry instances built once during static initialization.
 */
package editor.registry;

import java.util.HashMap;

import events.CallRegistry;
import ly.img.android.pesdk.ui.panels.LegacyObviLixOptionToolPanel;
import ly.img.android.pesdk.ui.panels.ObviLixLayoutToolPanel;
import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel;
import ly.img.android.pesdk.ui.panels.r0_2;
import ly.img.android.pesdk.ui.panels.ObviLixOptionCallRegistry;
import ly.img.android.pesdk.ui.panels.z_2;

public final class ObviLixPanelRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    // The z_2 here is the one imported from ui.panels, not the layer package's z_2 used by
    // ExtraLayerRegistry.
    factories.put(LegacyObviLixOptionToolPanel.class, new z_2());
    factories.put(ObviLixLayoutToolPanel.class, new r0_2());
    factories.put(ObviLixOptionToolPanel.class, new ObviLixOptionCallRegistry());
  }
}
