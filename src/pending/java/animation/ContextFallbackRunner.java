/*
 * Runs a block through a policy object found in the continuation's context. When the context holds
 * none, it runs the block through FallbackRunner instead.
 */
package animation;

import androidx.compose.ui.platform.k2_2;

import coroutines.Continuation2;
import functions.Function1;
import v0.FallbackRunner;

public final class ContextFallbackRunner {
    public static final Object runOrFallback(Function1 function1, Continuation2 continuation2) {
        k2_2 policy = continuation2.getContext().get(k2_2.a_2.d);
        if (policy == null) {
            return FallbackRunner.run(function1, continuation2);
        }
        // The block is wrapped in a DeferredBlock before it is handed to the policy, together with
        // the same continuation.
        return policy.s0(new DeferredBlock(function1, null), continuation2);
    }
}
