package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Holds the panel so that its i() can be run later.
 */
public final class c1_2 extends ThreadUtils.ThreadTask {
  public final TextOptionToolPanel d;

  public c1_2(TextOptionToolPanel panel) {this.d = panel;}

  @Override
  public final void run() {
    d.updateQuickOptions();
  }
}
