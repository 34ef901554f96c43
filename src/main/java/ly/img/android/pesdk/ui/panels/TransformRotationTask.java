/*
 * Wraps a TransformToolPanel so its updateRotationSlider() can run later as a ThreadTask.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class TransformRotationTask extends ThreadUtils.ThreadTask {
  public final TransformToolPanel panel;

  public TransformRotationTask(TransformToolPanel panel) {this.panel = panel;}

  @Override
  public final void run() {
    panel.updateRotationSlider();
  }
}
