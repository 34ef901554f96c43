/*
 * A single object that serves several callback roles, chosen by kind and two untyped slots. As a
 * listener event, kind 0 calls onPlaylistMetadataChanged on a PlayerListener. Any other kind casts
 * the slots to event info and payload and calls onEventWithPayload on a TrackingListener. On task
 * completion it passes the slots, as dynamic-links module and React promise, together with the
 * task to a static method of that module.
 */
package app.enums;

import com.facebook.react.bridge.Promise;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.invertase.firebase.dynamiclinks.ReactNativeFirebaseDynamicLinksModule;

public final class CompletionCallback implements v4.ListenerEvents.Event, events.EventList.Event, OnCompleteListener {
    public CompletionCallback(final int kind, final Object first, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
    /**
     * Only 0 selects the playlist-metadata branch, and every other value selects the tracking
     * branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    @Override
    public final void invoke(final Object o) {
        switch (this.kind) {
            default: {
                ((tracking.TrackingListener)o).onEventWithPayload((tracking.TrackingListener.EventInfo)this.first, (payloads.Payload)this.second);
                return;
            }
            case 0: {
                ((PlayerListener)o).onPlaylistMetadataChanged();
                return;
            }
        }
    }

    @Override
    public final void onComplete(final Task task) {
        ReactNativeFirebaseDynamicLinksModule.d((ReactNativeFirebaseDynamicLinksModule)this.first, (Promise)this.second, task);
    }
}
