/*
 * Holds the suspended state of toggleSelection on a CheckableThumbsHolder: saved locals, a mutex,
 * the last result and a label marking where to resume.
 */
package app.pip;

import gallery.GalleryMediaData;

@j10.e_2(c = "com.fenriro.sdk.cameraui.data.CheckableGalleryThumbsHolder", f = "CheckableGalleryThumbsHolder.kt", l = {180, 109}, m = "toggleSelection")
/* compiled from: CheckableGalleryThumbsHolder.kt */
public final class ToggleSelectionContinuation extends j10.c_2 {
    public Object L$0;
    public GalleryMediaData L$1;
    public q10.l_2 L$2;
    public q40.d_2 mutex;
    public Object result;
    public int label;
    public final CheckableThumbsHolder this$0;

    public ToggleSelectionContinuation(CheckableThumbsHolder holder, h10.d_2<? super ToggleSelectionContinuation> continuation) {
        super((h10.d_2) continuation);
        this.this$0 = holder;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks this continuation as being resumed, so
        // toggleSelection reuses it instead of creating a new one.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.toggleSelection(null, null, this);
    }
}
