/*
 * A bottom sheet dialog that passes the system back press to the captions bottom sheet that owns
 * it, instead of running the dialog's own back handling.
 */
package app.editor.callbacks2;

import android.content.Context;

import com.fenriro.sdk.veui.ui.editor.v2.VideoCaptionsV2BottomSheet;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class EditorBottomSheet extends BottomSheetDialog {
    public final VideoCaptionsV2BottomSheet owner;

    @Override
    public final void onBackPressed() {
        // The superclass is not called here, so the dialog is not cancelled by back; closing is
        // left to handleBackAction.
        this.owner.handleBackAction();
    }

    public EditorBottomSheet(VideoCaptionsV2BottomSheet captionsBottomSheet, Context context, int themeResId) {
        super(context, themeResId);
        this.owner = captionsBottomSheet;
    }
}
