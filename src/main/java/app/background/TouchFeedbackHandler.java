/*
 * Haptic feedback contract: an enabled check, a timed vibration, and attaching a click listener to
 * a view.
 */
package app.background;

import android.view.View;

public interface TouchFeedbackHandler {

    boolean isEnabled();

    void vibrate(long duration);

    void setOnClick(View view, kotlin.jvm.functions.Function1<? super View, kotlin.Unit> listener);
}
