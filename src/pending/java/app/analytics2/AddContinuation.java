/*
 * Holds the suspended state of InternalSdkAnalytics.add; invokeSuspend stores the resumed value in
 * result and re-enters owner.add with this continuation.
 */
package app.analytics2;

import flow.FlowCollector;

@coroutines.internal.DebugMetadata(c = "com.fenriro.sdk.core.analytics.InternalSdkAnalytics", f = "InternalSdkAnalytics.kt", l = {74}, m = "add")
public final class AddContinuation extends coroutines.internal.ContinuationImpl {

    public Object result;

    public int label;

    public final InternalSdkAnalytics owner;

    public InternalSdkAnalytics.Reporter builder;

    public FlowCollector collector;

    public AddContinuation(InternalSdkAnalytics owner, coroutines.Continuation2<? super AddContinuation> completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks this call to add as a resumption rather than a fresh
        // start.
        this.label |= Integer.MIN_VALUE;
        return owner.add(null, this);
    }
}
