/*
 * A React Native event named topAnimationLoaded for the given surface and view, sent with an empty
 * payload map.
 */
package animation2;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

public final class AnimationLoadedEvent extends Event<AnimationLoadedEvent> {

    public AnimationLoadedEvent(int surfaceId, int viewId) {
        super(surfaceId, viewId);
    }

    @Override
    public final String getEventName() {
        return "topAnimationLoaded";
    }

    @Override
    public final WritableMap getEventData() {
        return Arguments.createMap();
    }
}
