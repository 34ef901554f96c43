/*
 * Continuation object for ScreenState.getStateAsEvents. It holds the controller to resume, a
 * label, the last value it was resumed with, and two fields for values kept across a suspension.
 */
package app.paging.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "androidx.paging.FlattenedPageController", f = "CachedPageEventFlow.kt", l = {288}, m = "getStateAsEvents")
public final class FlowStateContinuation extends ContinuationImpl {
  public q40.d_2 spilledLocal;

  public ScreenState spilledController;

  public Object result;

  public final ScreenState<Object> controller;

  public int label;

  public FlowStateContinuation(
      ScreenState<Object> screenState, Continuation<? super FlowStateContinuation> continuation) {
    super((Continuation) continuation);

    this.controller = screenState;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;

    // flag the call as a resumption of this continuation
    this.label |= 0x80000000;

    // The method is re-entered with this same object rather than a new one, so label, result and
    // the spilled fields carry over between runs.
    return this.controller.getStateAsEvents(this);
  }
}
