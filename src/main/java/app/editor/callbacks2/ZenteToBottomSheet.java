/*
 * A bottom sheet dialog whose back press skips the superclass handling and instead asks the owning
 * fragment to close the sheet, passing true.
 */
package app.editor.callbacks2;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ZenteToBottomSheet extends BottomSheetDialog {
    public final BaseBottomSheetDialogFragment owner;

    @Override
    @SuppressLint({"MissingSuperCall"})
    public final void onBackPressed() {
        // Lint's missing-super-call warning is suppressed here; closing is left entirely to
        // closeSheet.
        this.owner.closeSheet(true);
    }

    public ZenteToBottomSheet(BaseBottomSheetDialogFragment baseBottomSheetDialogFragment, Context context, int themeResId) {
        super(context, themeResId);
        this.owner = baseBottomSheetDialogFragment;
    }
}
