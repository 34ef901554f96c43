/*
 * Implements a ListenerQueue event that, when invoked, casts the queued listener to PlayerListener
 * and calls its onEvent. The constructor keeps none of its arguments, so every instance dispatches
 * identically. Static helpers map event codes 1 to 14 and state codes 1 to 3 to display names.
 */
package com.fenriro.sdk.ve.media;

import animation.DescriptionPosition;

import listeners.ListenerQueue;

import player.PlayerListener;

public final class PlayerEvent implements ListenerQueue.ListenerEvent {

    @Override
    public void invoke(Object event) {
        ((PlayerListener) event).onEvent();
    }

    public PlayerEvent(int state, PlayerListener.EventInfo eventType, boolean par) {
    }

    public static int[] allValues() {
        // The 14 passed here matches the count of named cases in eventName.
        return DescriptionPosition.range(14);
    }

    public static String eventName(int event) {
        // Any code outside 1 to 14 reaches the default branch, where throw null raises a
        // NullPointerException.
        switch (event) {
            case 1:
                return "onVideoLoadStart";
            case 2:
                return "onVideoLoad";
            case 3:
                return "onVideoError";
            case 4:
                return "onVideoProgress";
            case 5:
                return "onTimedMetadata";
            case 6:
                return "onVideoSeek";
            case 7:
                return "onVideoEnd";
            case 8:
                return "onPlaybackStalled";
            case 9:
                return "onPlaybackResume";
            case 10:
                return "onReadyForDisplay";
            case 11:
                return "onVideoFullscreenPlayerWillPresent";
            case 12:
                return "onVideoFullscreenPlayerDidPresent";
            case 13:
                return "onVideoFullscreenPlayerWillDismiss";
            case 14:
                return "onVideoFullscreenPlayerDidDismiss";
            default:
                throw null;
        }
    }

    public static String stateName(int state) {
        // Codes other than 1, 2 and 3 return the four-letter string "null", not a null reference;
        // for example, stateName(0) gives "null".
        if (state == 1) {
            return "FINISHED";
        } else if (state == 2) {
            return "FAILED";
        } else if (state == 3) {
            return "PAUSED";
        } else {
            return "null";
        }
    }
}
