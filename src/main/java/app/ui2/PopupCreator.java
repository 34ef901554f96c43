/*
 * Builds a PopupWindow from the clicked view and the root view, given Kotlin Function0 callbacks
 * for show and dismiss.
 */
package app.ui2;

import android.view.View;
import android.widget.PopupWindow;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface PopupCreator {

    public PopupWindow createPopup(
            View clickedView,
            View rootView,
            Function0<Unit> onShow,
            Function0<Unit> onDismiss
    );
}
