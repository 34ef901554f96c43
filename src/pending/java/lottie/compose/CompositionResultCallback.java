package lottie.compose;

import tasks2.l0_2;

/**
 * Resumes the continuation with the result unless it has already completed.
 */
public final class CompositionResultCallback<T> implements l0_2 {

	public final i40.k_2<T> continuation;

	public CompositionResultCallback(i40.l_2 continuation) {
		this.continuation = continuation;
	}

	@Override
	public final void onResult(Object composition) {
		i40.k_2<T> cancellablecontinuation = this.continuation;
		// A second result, or one arriving after completion, is dropped instead of resuming again.
		if (!cancellablecontinuation.isCompleted()) {
			cancellablecontinuation.resumeWith(composition);
		}
	}
}
