package app.background;

import com.fenriro.sdk.core.AspectRatio;

/**
 * Strategy interface for obtaining the current aspect ratio.
 */

public interface AspectRatioProvider {

	AspectRatio provide();
}
