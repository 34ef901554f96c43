/*
 * Contract for showing a dialog through a FragmentManager, given a consent flag and four callbacks
 * for the possible permission outcomes.
 */
package app.camera.alert;

import androidx.fragment.app.FragmentManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface FragmentDialogLauncher {
    void show(
        FragmentManager fragmentManager,
        boolean consentStatus,
        Function0<Unit> onGrantedAction,
        Function0<Unit> onDeniedAction,
        Function0<Unit> onDeniedForeverAction,
        Function0<Unit> onPermanentlyDeniedAction
    );
}
