/*
 * Declares a presenter that shows an alert built from DraftAlertResources. It takes a weak context
 * reference, a fragment manager, a force flag and three callbacks. The nested helper fills in
 * omitted callbacks from a bit mask before forwarding to show.
 */
package app.alert;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.background.DraftAlertResources;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface DialogPresenter {

    public static final class DefaultImpls {
        // Bits 16, 32 and 64 of the mask replace the matching action with its default
        public static void show$default(DialogPresenter dialogPresenter, WeakReference contextRef, FragmentManager fragmentManager, DraftAlertResources draftAlertResources, Function0 primaryAction, Function0 secondaryAction, Function0 tertiaryAction, int mask) {
            // This path always passes false for force, whatever the mask holds; for example, mask
            // 48 sends false, NoOpAction, NoOpAction and the given tertiary action.
            dialogPresenter.show(contextRef, fragmentManager, draftAlertResources, false,
                    (mask & 16) != 0 ? NoOpActionKt.NoOpAction : primaryAction,
                    (mask & 32) != 0 ? NoOpActionKt.NoOpAction : secondaryAction,
                    (mask & 64) != 0 ? NoOpActionKt.NoOpAction : tertiaryAction);
        }
    }

    void show(WeakReference<Context> contextRef, FragmentManager fragmentManager, DraftAlertResources draftAlertResources, boolean force, Function0<Unit> primaryAction, Function0<Unit> secondaryAction, Function0<Unit> tertiaryAction);
}
