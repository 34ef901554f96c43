/*
 * Offers a list of timers, the timer for a given view, and whether timers are available.
 */
package app.pip;

import com.fenriro.sdk.core.ui.widget.TitledImageView;

import java.util.List;

public interface TimerSource {
    TimerEntry getTimerFor(TitledImageView titledImageView);

    List<TimerEntry> getTimers();

    boolean isAvailable();
}
