/*
 * Offers a fixed list of three timer entries, built from 3000, 5000 and 7000, as a timer source
 * that is never empty.
 */
package app.countdown;

import app.pip.TimerEntry;
import app.pip.TimerSource;

import com.fenriro.sdk.core.ui.widget.TitledImageView;
import kotlin.collections.CollectionsKt;

import java.util.List;

public final class DurationPresets implements TimerSource {

    public final List<TimerEntry> presets =
      CollectionsKt.listOf(new TimerEntry[]{new TimerEntry(3000L), new TimerEntry(5000L), new TimerEntry(7000L)});

    @Override
    public boolean isAvailable() {
        return !getTimers().isEmpty();
    }

    @Override
    public TimerEntry getTimerFor(TitledImageView titledImageView) {
        // The view argument is ignored, so every request gets the first preset, the 3000 entry.
        return CollectionsKt.first(getTimers());
    }

    @Override
    public List<TimerEntry> getTimers() {
        return presets;
    }
}
