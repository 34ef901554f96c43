package app.camera.alert;

import androidx.fragment.app.j0_2;

import kotlin.jvm.functions.Function0;

public interface FragmentDialogLauncher {
    /**
     * Shows a dialog through the given fragment manager; all four callbacks take no arguments.
     */
    void show(
        j0_2 fragmentManager,
        boolean consentStatus,
        Function0 onGrantedAction,
        Function0 onDeniedAction,
        Function0 onDeniedForeverAction,
        Function0 onPermanentlyDeniedAction
    );
}
