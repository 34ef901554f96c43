package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * invalidates the UI of an OverlayLayer2
 *
 * @see TransformSettingsHandler
 */
public final class InvalidateUiTask extends ThreadUtils.ThreadTask {
    /**
     * Held until run, which TransformSettingsHandler posts to the main thread on a rotation
     * change.
     */
    public final OverlayLayer2 layer;

    /**
     * Creates the task for the given layer
     *
     * @param layer          the corresponding layer
     */
    public InvalidateUiTask(OverlayLayer2 layer) {
        this.layer = layer;
    }

    @Override
    public void run() {
        // Same call as WatermarkUpdateHandler kind 0, but deferred to the main thread.
        layer.postInvalidateUi();
    }
}
