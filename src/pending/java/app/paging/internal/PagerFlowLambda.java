/*
 * One-argument suspend lambda that, on each invoke, builds a fresh copy of itself bound to the
 * passed continuation and runs it. The result is whatever pagingSourceFactory returns. It never
 * suspends: invokeSuspend checks its input and calls the factory directly. create copies only the
 * factory, so every invocation shares that same factory.
 */
package app.paging.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import fileutil.CoroutineUtils;

@DebugMetadata(c = "androidx.paging.Pager$flow$2", f = "Pager.kt", l = {}, m = "invokeSuspend")
public final class PagerFlowLambda extends SuspendLambda implements Function1 {

  public final Function0<PageSource<Object, Object>> pagingSourceFactory;

  public PagerFlowLambda(
      Function0<? extends PageSource<Object, Object>> pagingSourceFactory,
      Continuation<? super PagerFlowLambda> continuation) {
    super(1, (Continuation) continuation);

    this.pagingSourceFactory =
        (Function0<PageSource<Object, Object>>) (Function0) pagingSourceFactory;
  }

  @Override
  public final Continuation<Unit> create(Continuation<?> continuation) {
    return (Continuation<Unit>)
        (Continuation) new PagerFlowLambda(this.pagingSourceFactory, (Continuation) continuation);
  }

  @Override
  public final Object invoke(Object p1) {
    // p1 is the caller's continuation; the call body runs on the new instance, not on this one.
    return ((PagerFlowLambda) (Object) create((Continuation) p1))
        .invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // The incoming value passes CoroutineUtils.throwOnFailure before the factory runs, and the
    // factory's return is handed back unchanged.
    CoroutineUtils.throwOnFailure(obj);

    return this.pagingSourceFactory.invoke();
  }
}
