/*
 * Maps between named resolutions and concrete pixel sizes: it finds the closest named resolution
 * and sizes a frame from either a resolution or a height, plus an aspect ratio.
 */
package app.dispatch;

import android.util.Size;

import com.fenriro.sdk.core.AspectRatio;

public interface ResolutionCalculator {

    Resolutions.Resolution closestResolution(Resolutions.Resolution target);

    Size sizeFor(Resolutions.Resolution resolution, AspectRatio aspectRatio);

    Size sizeForHeight(int requiredHeight, AspectRatio aspectRatio);
}
