/*
 * Adds two suspend-style operations to the animation properties. One runs a full playback
 * configured by iterations, speed, clip and cancellation behavior; the other jumps to a given
 * progress.
 */
package lottie.compose;

public interface LottieAnimatable extends LottieAnimationProps {

	Object animate(k9.i_2 composition, int iteration, int iterations, boolean reverseOnRepeat, float speed, LottieClipSpec clipSpec, float initialProgress, boolean continueFromPrevious, o9.i_2 cancellationBehavior, boolean ignoreSystemAnimations, h10.d_2 continuation
	);

	Object animateToProgress(k9.i_2 composition, float progress, int iteration, boolean reset, h10.d_2<? super c10.v_2> continuation
	);
}
