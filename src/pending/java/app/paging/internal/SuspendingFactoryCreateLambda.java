/*
 * Two-argument suspend lambda that, on each invoke, builds a fresh copy bound to the continuation
 * in the second argument and runs it, returning what createFactory.invoke() yields. The first
 * argument is accepted but not kept. create copies only the factory reference, so every copy calls
 * the same factory. invokeSuspend returns without suspending.
 */
package app.paging.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import fileutil.CoroutineUtils;

@DebugMetadata(c = "androidx.paging.SuspendingPagingSourceFactory$create$2", f = "SuspendingPagingSourceFactory.kt", l = {}, m = "invokeSuspend")
public final class SuspendingFactoryCreateLambda extends SuspendLambda implements Function2 {

  public final PagingSourceFactoryStub<Object, Object> createFactory;

  public SuspendingFactoryCreateLambda(
      PagingSourceFactoryStub<Object, Object> createFactory,
      Continuation<? super SuspendingFactoryCreateLambda> continuation) {
    super(2, (Continuation) continuation);

    this.createFactory = createFactory;
  }

  @Override
  public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
    return (Continuation<Unit>)
        (Continuation) new SuspendingFactoryCreateLambda(this.createFactory, (Continuation) continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    // p2 is the caller's continuation; running the body on a new instance keeps separate
    // invocations apart.
    return ((SuspendingFactoryCreateLambda) (Object) create(p1, (Continuation) p2))
        .invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CoroutineUtils.throwOnFailure(obj);

    // CoroutineUtils.throwOnFailure sees the incoming value first; the factory's return value is
    // passed back unchanged.
    return this.createFactory.invoke();
  }
}
