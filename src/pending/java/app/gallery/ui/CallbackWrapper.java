/*
 * One class implements four callback interfaces. Each method casts the single stored target to the
 * type that callback needs, so the object passed in must match the callback it is used for, or the
 * cast throws ClassCastException. invoke forwards two of the target's fields to J on its argument,
 * a() passes the target as a Class to M, and onComplete hands the Promise and the task on.
 */
package app.gallery.ui;

import com.facebook.react.bridge.Promise;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.smartlook.s8_2;
import com.smartlook.sdk.smartlook.SmartlookBase;

import io.invertase.firebase.messaging.ReactNativeFirebaseMessagingModule;

// One implementation shared by several callbacks; the captured object depends on the callback used
public final class CallbackWrapper implements com.google.android.material.tabs.d_2.b_2, ks.q.a_2, s8_2.b_2, OnCompleteListener {
    public final Object target;

    public CallbackWrapper(Object obj) {
        this.target = obj;
    }

    @Override
    public final void invoke(Object obj) {
        lq.y0_2 playbackInfo = (lq.y0_2) this.target;
        int i = com.google.android.exoplayer2.k_2.j0;
        ((com.google.android.exoplayer2.w.c_2) obj).J(playbackInfo.e, playbackInfo.l);
    }

    @Override
    public final String a() {
        return SmartlookBase.M((Class) this.target);
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        ReactNativeFirebaseMessagingModule.c((Promise) this.target, task);
    }
}
