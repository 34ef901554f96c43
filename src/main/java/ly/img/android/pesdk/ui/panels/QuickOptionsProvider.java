package ly.img.android.pesdk.ui.panels;

import helpers.ItemList;
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings;
import ly.img.android.pesdk.ui.panels.item.BaseOption;

/**
 * Chooses the main menu's quick options: the background removal option (4) only while its
 * settings are part of the editor, every other option always.
 */
public final class QuickOptionsProvider implements ItemList.Filter<BaseOption> {
  public final MenuToolPanel panel;

  public QuickOptionsProvider(MenuToolPanel panel) {
    this.panel = panel;
  }

  @Override
  public boolean keepItem(BaseOption option) {
    if (option.id != 4) {
      return true;
    }
    try {
      return panel.getStateHandler().getStateModel(BackgroundRemovalSettings.class) != null;
    } catch (NoClassDefFoundError ignored) {
      return false;
    }
  }
}
