package app.countdown;

import app.pip.TimerEntry;
import app.pip.TimerSource;

import com.fenriro.sdk.core.ui.widget.TitledImageView;
import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2;

import d10.y_2;

import java.util.List;

public final class DurationPresets implements TimerSource {

    /**
     * A final list built from three fixed entries: 3000, 5000 and 7000.
     */
    public final List<TimerEntry> presets =
      w3_2.m(new TimerEntry[]{new TimerEntry(3000L), new TimerEntry(5000L), new TimerEntry(7000L)});

    @Override
    public boolean isAvailable() {
        return !getTimers().isEmpty();
    }

    @Override
    public TimerEntry getTimerFor(TitledImageView titledImageView) {
        return y_2.X(getTimers());
    }

    @Override
    public List<TimerEntry> getTimers() {
        return presets;
    }
}
