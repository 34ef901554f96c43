/*
 * Task that, when run, calls k() on the brush panel it was given and does nothing else.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class BrushPanelUpdateTask extends ThreadUtils.ThreadTask {
    public final BrushToolPanel panel;

    public BrushPanelUpdateTask(BrushToolPanel brushToolPanel) {
        this.panel = brushToolPanel;
    }

    @Override
    public final void run() {
        this.panel.k();
    }
}
