package app.ui2;

import android.view.View;
import android.widget.PopupWindow;

import c10.v_2;

import q10.a_2;

public interface PopupCreator {

    /**
     * Takes the clicked view, the root view, and separate callbacks for show and dismiss.
     */
    public PopupWindow createPopup(
            View clickedView,
            View rootView,
            a_2<v_2> onShow,
            a_2<v_2> onDismiss
    );
}
