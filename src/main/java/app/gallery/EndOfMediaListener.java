package app.gallery;

import androidx.media3.common.Player;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Player listener that ignores every event except the first rendered frame, which invokes onEnded.
 */
public final class EndOfMediaListener implements Player.Listener {
    public final Function0<Unit> onEnded;

    /**
     * The callback is stored and later called as a plain Function0.
     */
    public EndOfMediaListener(Function0<Unit> onEnded) {
        this.onEnded = onEnded;
    }

    @Override // androidx.media3.common.Player.Listener
    public void onRenderedFirstFrame() {
        // Runs every time a first frame is rendered; nothing here stops repeated invocations.
        this.onEnded.invoke();
    }
}
