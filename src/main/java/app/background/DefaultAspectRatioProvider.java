/*
 * Fixed AspectRatioProvider that ignores all runtime state.
 */
package app.background;

import com.fenriro.sdk.core.AspectRatio;

/**
 * Always provides a 9:16 aspect ratio.
 */

public final class DefaultAspectRatioProvider implements AspectRatioProvider {

	@Override
	public AspectRatio provide() {
		// 0.5625 equals 9 divided by 16.
		return new AspectRatio(0.5625d);
	}
}
