package app.camera.ui3;

import com.fenriro.sdk.core.ui.widget.TitledImageView;
import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2;

import d10.y_2;

import java.util.List;

import app.pip.TimerEntry;
import app.pip.TimerSource;

public final class DurationOptions implements TimerSource {
    /**
     * Three fixed timer durations: 3000, 5000 and 10000.
     */
    public final List<TimerEntry> durations = w3_2.m(new TimerEntry[]{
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
        // The view is ignored; the result depends only on the timer list.
        return y_2.X(getTimers());
    }

    @Override
    public boolean isAvailable() {
        // True as long as the timer list has entries.
        return !getTimers().isEmpty();
    }
}
