/*
 * Implements several callback interfaces with one object, casting its target field to a different
 * type for each entry point: a FrameToolPanel in a and a CountDownLatch in then. Calling an entry
 * point on an adapter built with the other kind of target throws ClassCastException. invoke
 * ignores the target and acts only on its argument.
 */
package app.player;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import ks.q;

import ly.img.android.pesdk.ui.panels.FrameToolPanel;
import ly.img.android.pesdk.ui.panels.item.v_2;

import yv.w0_2;

public final class CallbackAdapter implements ze.a_2.a_3, q.a_2, Continuation, w70.b_2.a_2 {

    public final Object target;

    public CallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public final boolean a(ly.img.android.pesdk.ui.panels.item.a_2 item) {
        FrameToolPanel panel = (FrameToolPanel) this.target;
        v_2 frameItem = (v_2) item;
        a60.f_2 config = frameItem.d(panel.h);
        a60.d_2 asset = config.g;
        // True as soon as any of the three config checks is true, or when the config has no asset,
        // or when the asset's own check is true; short-circuiting skips the later checks.
        return config.h() || config.g() || config.e(panel.i) || (asset == null || asset.g());
    }

    @Override
    public final void invoke(Object it) {
        ((mq.b_2) it).f0();
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        CountDownLatch countDownLatch = (CountDownLatch) this.target;
        ExecutorService executorService = w0_2.a;

        countDownLatch.countDown();
        return null;
    }

}
