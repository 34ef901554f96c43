package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Holds the panel so that its updateQuickOptions() can be run later.
 */
public final class TextOptionQuickOptionsTask extends ThreadUtils.ThreadTask {
  public final TextOptionToolPanel panel;

  public TextOptionQuickOptionsTask(TextOptionToolPanel panel) {this.panel = panel;}

  @Override
  public final void run() {
    panel.updateQuickOptions();
  }
}
