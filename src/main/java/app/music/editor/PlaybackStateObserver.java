/*
 * Observer for SingleEvent values: a null event or a null from getContentIfNotHandled ends the
 * call, otherwise the content is cast to NavState, which throws for any other type.
 */
package app.music.editor;

import androidx.lifecycle.Observer;

import app.editor2.NavState;
import app.ui2.SingleEvent;

public final class PlaybackStateObserver<T> implements Observer {

    @Override
    public final void onChanged(Object rawEvent) {
        SingleEvent event = (SingleEvent) rawEvent;
        if (event == null) return;

        Object unhandled = event.getContentIfNotHandled();
        if (unhandled == null) return;

        NavState state = (NavState) unhandled;
    }
}
