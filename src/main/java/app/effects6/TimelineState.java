/*
 * Lists the timeline states, each carrying the theme attribute of its trimmer icon.
 * USER_TRACKING_TIMELINE has none, so its iconRes is null.
 */
package app.effects6;

import com.misavia.learning.R;

public enum TimelineState {
    /**
     * The paused state maps to the play icon, and the playing states map to pause icons.
     */
    PAUSED(Integer.valueOf(R.attr.trimmer_icon_play)),
    PLAYING(Integer.valueOf(R.attr.trimmer_icon_pause)),
    PLAYING_ALONG_WITH_EFFECT(Integer.valueOf(R.attr.trimmer_icon_pause_with_effect)),
    USER_TRACKING_TIMELINE(null);

    public final Integer iconRes;

    TimelineState(Integer iconRes) {
        this.iconRes = iconRes;
    }
}
