package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Holds the panel so that its refreshBrushLayer() can be run later.
 */
public final class BrushLayerRefreshTask extends ThreadUtils.ThreadTask {
  public final BrushToolPanel d;

  public BrushLayerRefreshTask(BrushToolPanel panel) {this.d = panel;}

  @Override
  public final void run() {
    d.refreshBrushLayer();
  }
}
