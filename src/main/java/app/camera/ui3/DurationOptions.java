/*
 * Supplies a fixed list of three timer entries built from 3000, 5000 and 10000. Every view is
 * given the first entry, and the source reports itself available whenever that list has at least
 * one entry.
 */
package app.camera.ui3;

import com.fenriro.sdk.core.ui.widget.TitledImageView;
import kotlin.collections.CollectionsKt;


import java.util.List;

import app.pip.TimerEntry;
import app.pip.TimerSource;

public final class DurationOptions implements TimerSource {
    public final List<TimerEntry> durations = CollectionsKt.listOf(new TimerEntry[]{
            new TimerEntry(3000L),
            new TimerEntry(5000L),
            new TimerEntry(10000L)
    });

    @Override
    public List<TimerEntry> getTimers() {
        return durations;
    }

    @Override
    public TimerEntry getTimerFor(TitledImageView view) {
        // The view is not read. Kotlin's first would throw NoSuchElementException on an empty
        // list, but the fixed list holds three entries, so the result is the 3000 entry.
        return CollectionsKt.first(getTimers());
    }

    @Override
    public boolean isAvailable() {
        return !getTimers().isEmpty();
    }
}
