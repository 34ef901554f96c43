/*
 * Wraps a MenuToolPanel so its g() can run later as a ThreadTask.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class e0_2 extends ThreadUtils.ThreadTask {
  public final MenuToolPanel d;

  public e0_2(MenuToolPanel panel) {
    this.d = panel;
  }

  @Override
  public final void run() {
    d.g();
  }
}
