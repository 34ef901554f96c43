package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Runs TransformToolPanel.updateAspectSelection(), which needs the aspect adapter and list from onAttached.
 */
public final class TransformAspectTask extends ThreadUtils.ThreadTask {
  public final TransformToolPanel panel;

  public TransformAspectTask(TransformToolPanel panel) {this.panel = panel;}

  @Override
  public final void run() {
    panel.updateAspectSelection();
  }
}
