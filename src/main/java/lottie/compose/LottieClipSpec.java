/*
 * Abstract bounds on animation progress: subclasses supply the minimum and maximum values.
 */
package lottie.compose;

public abstract class LottieClipSpec {

	public abstract float getMinProgress();

	public abstract float getMaxProgress();
}
