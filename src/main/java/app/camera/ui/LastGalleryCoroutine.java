package app.camera.ui;

import android.net.Uri;
import app.effects.ui.UriProvider;

/**
 * The view model's lastGalleryResource: the newest item of the gallery, or null where the
 * gallery lists nothing.
 */
public final class LastGalleryCoroutine {
    public final CameraViewModel viewModel;

    public LastGalleryCoroutine(CameraViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public final Uri run() {
        Object gallery = this.viewModel.getExportWorker();
        return gallery instanceof UriProvider ? ((UriProvider) gallery).getUri() : null;
    }
}
