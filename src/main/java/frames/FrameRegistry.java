/*
 * Choreographer frame callback class that also carries a static pending-name list, which stays
 * null until assigned.
 */
package frames;

import android.view.Choreographer;

import java.util.ArrayList;

public final class FrameRegistry implements Choreographer.FrameCallback {

    public static ArrayList<String> pendingNames = null;

    @Override
    public final void doFrame(long frameTimeNanos) {
    }
}
