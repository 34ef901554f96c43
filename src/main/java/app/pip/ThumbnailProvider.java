/*
 * Returns thumbnail config groups for a requested count and size.
 */
package app.pip;

import android.util.Size;
import app.camera.settings.CameraConfigGroup;

import java.util.List;

public interface ThumbnailProvider {
    List<CameraConfigGroup> getThumbnails(int count, Size size);
}
