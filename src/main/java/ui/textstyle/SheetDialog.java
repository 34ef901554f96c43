package ui.textstyle;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class SheetDialog extends BottomSheetDialog {
    public final TextStyleBottomSheet owner;

    @Override
    @SuppressLint({"MissingSuperCall"})
    public final void onBackPressed() {
        // Back closes through the owning sheet, as its close button does, instead of the default
        // dismissal.
        this.owner.cancelAndDismiss();
    }

    public SheetDialog(TextStyleBottomSheet owner, Context context, int themeResId) {
        super(context, themeResId);
        this.owner = owner;
    }
}
