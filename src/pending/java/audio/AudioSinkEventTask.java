/*
 * Runs one deferred action chosen by type on an untyped target and argument: type 0 forwards the
 * a_2 argument through the renderer's l1 dispatcher handler, type 1 checks the target, and other
 * types call w.e.
 */
package audio;

import android.os.Handler;

import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;

public final class AudioSinkEventTask implements Runnable {

    public final int type;
    public final Object target;
    public final Object argument;

    public AudioSinkEventTask(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @SuppressWarnings("unused")
    @Override
    public final void run() {
        int i = this.type;
        Object arg = this.argument;
        Object obj = this.target;
        switch (i) {
            case 0: {
                AudioSink.b_2 observer = (AudioSink.b_2) obj;
                AudioSink.a_2 config = (AudioSink.a_2) arg;
                androidx.media3.exoplayer.audio.c_2.a_2 dispatcher = ((androidx.media3.exoplayer.audio.g_2.b_2) observer).this$0.l1;
                Handler handler = dispatcher.a;
                // A null handler drops the event silently rather than failing.
                if (handler != null) {
                    handler.post(new androidx.fragment.app.h_2(1, dispatcher, config));
                }
                break;
            }
            case 1: {
                // Validates the target before reading AdsMediaSource.k; the argument is unused in
                // this branch.
                checks.ArgumentChecker.check(obj);
                int adsConstant = AdsMediaSource.k;
                throw null;
            }
            // The target and argument must be a w and a String here, or the casts fail.
            default:
                com.smartlook.w.e((com.smartlook.w) obj, (String) arg);
        }
    }

}
