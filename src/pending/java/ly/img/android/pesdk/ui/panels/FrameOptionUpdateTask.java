/*
 * Task that, when run, calls i() on the frame option panel it holds, keeping only that one
 * reference.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class FrameOptionUpdateTask extends ThreadUtils.ThreadTask {
    public final FrameOptionToolPanel panel;

    public FrameOptionUpdateTask(FrameOptionToolPanel frameOptionToolPanel) {
        this.panel = frameOptionToolPanel;
    }

    @Override
    public final void run() {
        this.panel.i();
    }
}
