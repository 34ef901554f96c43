package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Holds the panel so that its refreshBrushLayer() can be run later.
 */
public final class BrushLayerRefreshTask extends ThreadUtils.ThreadTask {
  public final BrushToolPanel panel;

  public BrushLayerRefreshTask(BrushToolPanel panel) {this.panel = panel;}

  @Override
  public final void run() {
    panel.refreshBrushLayer();
  }
}
