/*
 * Runs one deferred action chosen by an int type on an untyped target and argument, so one
 * Runnable class serves more than one caller; the target and argument must match the casts for
 * that type, or run throws ClassCastException.
 */
package audio;

import android.os.Handler;

import androidx.media3.exoplayer.audio.AudioSink;

public final class AudioSinkDispatchTask implements Runnable {

    public final int type;
    public final Object target;
    public final Object argument;

    public AudioSinkDispatchTask(int type, Object target, Object argument) {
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
            // Type 0 forwards the a_2 argument to the dispatcher held in l1 of the listener's
            // enclosing renderer; with no handler a, the event is dropped.
            case 0: {
                AudioSink.b_2 listener = (AudioSink.b_2) obj;
                AudioSink.a_2 config = (AudioSink.a_2) arg;
                androidx.media3.exoplayer.audio.c_2.a_2 dispatcher = ((androidx.media3.exoplayer.audio.g_2.b_2) listener).this$0.l1;
                Handler handler = dispatcher.a;
                if (handler != null) {
                    handler.post(new androidx.fragment.app.h_2(1, dispatcher, config));
                }
                break;
            }
            // Any type other than 0 takes this branch.
            default:
                com.smartlook.w.c((com.smartlook.w) obj, (String) arg);
        }
    }

}
