/*
 * A React Native event for one view, named topAnimationFinish, whose payload carries the cancelled
 * flag under the key isCancelled.
 */
package animation2;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

public final class AnimationFinishEvent extends Event<AnimationFinishEvent> {

    public final boolean cancelled;

    public AnimationFinishEvent(int surfaceId, int viewId, boolean cancelled) {
        super(surfaceId, viewId);
        this.cancelled = cancelled;
    }

    @Override
    public final String getEventName() {
        return "topAnimationFinish";
    }

    @Override
    public final WritableMap getEventData() {
        WritableMap map = Arguments.createMap();
        map.putBoolean("isCancelled", cancelled);
        return map;
    }

    /**
     * A constant value gives every finish event the same coalescing key.
     */
    @Override
    public final short getCoalescingKey() {
        return 0;
    }
}
