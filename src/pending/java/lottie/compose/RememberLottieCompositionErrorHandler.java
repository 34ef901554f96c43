/*
 * Three-argument callback over a failure count and a throwable. invoke and invokeSuspend both
 * return Boolean.FALSE whatever the inputs, after passing a value to fi.c_2.o.
 */
package lottie.compose;

import j10.e_2;
import j10.i_2;
import q10.q;

/**
 * Failure handler that never asks for another attempt.
 */
@e_2(c = "com.airbnb.lottie.compose.RememberLottieCompositionKt$rememberLottieComposition$1", f = "rememberLottieComposition.kt", l = {}, m = "invokeSuspend")
public final class RememberLottieCompositionErrorHandler extends i_2 implements q {

	// The 3 given to the superclass matches invoke's arity: failure count, throwable and
	// continuation.
	public RememberLottieCompositionErrorHandler(h10.d_2<? super RememberLottieCompositionErrorHandler> continuation2) {
		super(3, (h10.d_2) continuation2);
	}

	@Override
	public final Object invoke(Object failureCount, Object throwable, Object continuation) {
		((Number) failureCount).intValue();
		Throwable error = (Throwable) throwable;
		h10.d_2 completion = (h10.d_2) continuation;
		new RememberLottieCompositionErrorHandler(completion);
		fi.c_2.o(c10.v_2.a);
		return Boolean.FALSE;
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		fi.c_2.o($result);
		return Boolean.FALSE;
	}
}
