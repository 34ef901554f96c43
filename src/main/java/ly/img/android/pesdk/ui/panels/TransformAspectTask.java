package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Runs TransformToolPanel.updateAspectSelection(), which needs k and j from onAttached.
 */
public final class TransformAspectTask extends ThreadUtils.ThreadTask {
  public final TransformToolPanel d;

  public TransformAspectTask(TransformToolPanel panel) {this.d = panel;}

  @Override
  public final void run() {
    d.updateAspectSelection();
  }
}
