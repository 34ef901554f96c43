package app.captions.callbacks;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class CaptionsBottomSheetDialog extends BottomSheetDialog {
    public final com.fenriro.sdk.veui.ui.captions.a_2 captionsScreen;


    public CaptionsBottomSheetDialog(com.fenriro.sdk.veui.ui.captions.a_2 captionsScreen, Context context, int theme) {
        super(context, theme);
        this.captionsScreen = captionsScreen;
    }

    /**
     * super is not called, so the back press does not dismiss the dialog unless captionsScreen
     * does.
     */
    @Override
    public final void onBackPressed() {
        this.captionsScreen.q0();
    }
}
