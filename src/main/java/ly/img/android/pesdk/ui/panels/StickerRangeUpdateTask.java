package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.ui.model.state.UiStateSticker;

/**
 * Acts only if the panel's current value falls inside the range given at construction.
 */
public final class StickerRangeUpdateTask implements Runnable {
    public final StickerToolPanel stickerPanel;
    public final int minIndex;
    public final int maxIndex;

    public StickerRangeUpdateTask(StickerToolPanel stickerToolPanel, int minIndex2, int maxIndex2) {
        this.stickerPanel = stickerToolPanel;
        this.minIndex = minIndex2;
        this.maxIndex = maxIndex2;
    }

    @Override
    public final void run() {
        StickerToolPanel stickerToolPanel = this.stickerPanel;
        UiStateSticker stickerState = stickerToolPanel.getStickerState();
        // The range is half-open: minIndex is included and maxIndex is not. With 2 and 5, the
        // values 2, 3 and 4 match, but 5 does not.
        int i = stickerState.index;
        if (i >= this.minIndex && i < this.maxIndex) {
            stickerToolPanel.getOptionAdapter().setSelectedIndex(i);
            // Reads the field again instead of using i, so if the selection changed it, the scroll
            // receives the new value.
            stickerToolPanel.getOptionAdapter().scrollToIndex(stickerState.index);
        }
    }
}
