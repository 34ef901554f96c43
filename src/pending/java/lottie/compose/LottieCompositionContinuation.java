/*
 * Suspend state for a composition-loading function: L$0–L$3 keep locals across suspensions, result
 * keeps the last resumed value, and label marks the resume point. invokeSuspend records the
 * result, sets label's sign bit, then calls o9.v_2.b with nulls and itself.
 */
package lottie.compose;

import j10.c_2;
import j10.e_2;

@e_2(c = "com.airbnb.lottie.compose.RememberLottieCompositionKt", f = "rememberLottieComposition.kt", l = {126, 127, 128}, m = "lottieComposition")
public final class LottieCompositionContinuation extends c_2 {
	public Object L$0;
	public String L$1;
	public String L$2;
	public Object L$3;
	public Object result;
	public int label;

	public LottieCompositionContinuation(h10.d_2<? super LottieCompositionContinuation> continuation2) {
		super((h10.d_2) continuation2);
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		this.result = $result;
		this.label |= Integer.MIN_VALUE;
		return o9.v_2.b(null, null, null, null, null, null, this);
	}
}
