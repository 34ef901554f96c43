/*
 * Selects and scrolls to a stored sticker index, but only if the sticker state still holds that
 * index when the task runs.
 */
package ly.img.android.pesdk.ui.panels;

public final class StickerSelectionCheckTask implements Runnable {
    public final StickerToolPanel stickerPanel;
    public final int index;

    public StickerSelectionCheckTask(StickerToolPanel stickerToolPanel, int index2) {
        this.stickerPanel = stickerToolPanel;
        this.index = index2;
    }

    @Override
    public final void run() {
        StickerToolPanel stickerToolPanel = this.stickerPanel;
        // Example: the task is created with 5 while the state holds 5, but the state changes to 7
        // before run; nothing is selected or scrolled.
        if (stickerToolPanel.getStickerState().index == this.index) {
            stickerToolPanel.getOptionAdapter().setSelectedIndex(this.index);
            stickerToolPanel.getOptionAdapter().scrollToIndex(this.index);
        }
    }
}
