/*
 * Holds the state of a suspended validate call on the view model: the resume result, a label, and
 * the viewModel and iterator saved across the suspension. On resume, invokeSuspend stores the
 * result and re-enters validate, passing itself as the continuation.
 */
package app.gallery.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import java.util.Iterator;

@DebugMetadata(
  c = "com.fenriro.sdk.gallery.ui.GalleryViewModel",
  f = "GalleryViewModel.kt",
  l = { 260 },
  m = "validate"
)
public final class ValidateContinuation extends ContinuationImpl {
    public final GalleryViewModel this$0;
    public Object result;
    public GalleryViewModel viewModel;
    public Iterator iterator;
    public int label;

    public ValidateContinuation(GalleryViewModel galleryViewModel, Continuation<? super ValidateContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = galleryViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit while leaving the lower bits unchanged; for example, a label of 1
        // becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return GalleryViewModel.validate(this.this$0, null, this);
    }
}
