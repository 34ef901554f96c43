/*
 * Task that, when run, has the color option panel call setPipetteColor(); it holds only a
 * reference to that panel.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class ColorOptionPipetteTask extends ThreadUtils.ThreadTask {
    public final ColorOptionToolPanel panel;

    public ColorOptionPipetteTask(ColorOptionToolPanel colorOptionToolPanel) {
        this.panel = colorOptionToolPanel;
    }

    @Override
    public final void run() {
        this.panel.setPipetteColor();
    }
}
