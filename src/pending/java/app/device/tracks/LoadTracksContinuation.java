/*
 * Continuation for the suspending DeviceTrackLoader.loadTracks: it keeps the loader, a label and
 * four further fields, and on resumption re-enters loadTracks with itself as the continuation.
 */
package app.device.tracks;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
        c = "com.fenriro.sdk.garnerex.local.DeviceTrackLoader",
        f = "DeviceTrackLoader.kt",
        l = {107, 108},
        m = "loadTracks")
public final class LoadTracksContinuation extends ContinuationImpl {

    public DeviceTrackLoader L$0;
    public Object L$1;
    public Object L$2;
    public DeviceTrackLoader L$3;
    public int label;
    public Object result;
    public final DeviceTrackLoader this$0;

    public LoadTracksContinuation(DeviceTrackLoader loader, Continuation<? super LoadTracksContinuation> completion) {
        super((Continuation) completion);
        this.this$0 = loader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks this object as resuming, so loadTracks reuses it
        // rather than wrapping a new continuation.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadTracks(null, null, null, 0, this);
    }
}
