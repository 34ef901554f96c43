/*
 * Bottom sheet dialog that hands every back press to the held CaptionsBottomSheet's
 * handleStyleState.
 */
package app.captions.callbacks;

import android.content.Context;

import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class CaptionsBottomSheetDialog extends BottomSheetDialog {
    public final CaptionsBottomSheet captionsScreen;


    public CaptionsBottomSheetDialog(CaptionsBottomSheet captionsScreen, Context context, int theme) {
        super(context, theme);
        this.captionsScreen = captionsScreen;
    }

    @Override
    public final void onBackPressed() {
        // super is not called, so the dialog's default back handling is skipped.
        this.captionsScreen.handleStyleState();
    }
}
