/*
 * Read-only animation state: composition, progress, speed, iteration count and clip spec.
 */
package lottie.compose;

import v0.o3_2;

public interface LottieAnimationProps extends o3_2<Float> {

	k9.i_2 getComposition();

	float getProgress();

	float getSpeed();

	int getIterations();

	LottieClipSpec getClipSpec();
}
