package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * updates the transform of an OverlayLayer2
 *
 * @see TransformSettingsHandler
 */
public final class TransformRefreshTask extends ThreadUtils.ThreadTask {
    /**
     * Held until run, which TransformSettingsHandler posts to the main thread on an aspect change.
     */
    public final OverlayLayer2 layer;

    /**
     * Creates the task for the given layer
     *
     * @param layer          the corresponding layer
     */
    public TransformRefreshTask(OverlayLayer2 layer) {
        this.layer = layer;
    }

    @Override
    public void run() {
        // Same call as TransformOverlayHandler kind 0, but deferred to the main thread.
        layer.updateTransform();
    }
}
