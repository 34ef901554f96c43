package app.background;

import android.view.View;

public interface TouchFeedbackHandler {

    boolean isEnabled();

    /**
     * Same signature as VibrationEffectPlayer.vibrate.
     */
    void vibrate(long duration);

    void setOnClick(View view, q10.l_2<? super View, c10.v_2> listener);
}
