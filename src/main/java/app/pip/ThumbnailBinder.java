/*
 * Binds a thumbnail into a titled image view for a camera fragment.
 */
package app.pip;

import com.fenriro.sdk.core.ui.widget.TitledImageView;
import app.camera.ui.CameraFragment;

public interface ThumbnailBinder {
    void bindThumbnail(CameraFragment cameraFragment, TitledImageView titledImageView);
}
