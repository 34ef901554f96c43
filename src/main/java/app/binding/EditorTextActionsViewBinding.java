/*
 * Holds the text editor's action row as final view fields, set once by the constructor and never
 * reassigned; getRoot returns the row's root, so callers can use it as any ViewBinding. Nothing
 * here looks views up, so the caller must find them and pass them in the constructor's order.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

/**
 * The text editor's action row (view_text_editor_actions), its children in the order the view binds them.
 */
public final class EditorTextActionsViewBinding implements ViewBinding {
    public final View root;

    public final ImageView editorTextAlignBtn;

    /**
     * A ConstraintLayout Group sets its own visibility on each view it references, so the
     * appearance controls can be shown or hidden together with one call.
     */
    public final Group editorTextAppearanceParamsGroup;

    public final ImageView editorTextColorBtn;

    public final TextView editorTextDoneBtn;

    public final ImageView editorTextFillBtn;

    public final Group editorTextSettingParamsGroup;

    public final ImageView editorTextTypefaceBtn;

    public EditorTextActionsViewBinding(View root, ImageView editorTextAlignBtn, Group editorTextAppearanceParamsGroup, ImageView editorTextColorBtn, TextView editorTextDoneBtn, ImageView editorTextFillBtn, Group editorTextSettingParamsGroup, ImageView editorTextTypefaceBtn) {
        this.root = root;
        this.editorTextAlignBtn = editorTextAlignBtn;
        this.editorTextAppearanceParamsGroup = editorTextAppearanceParamsGroup;
        this.editorTextColorBtn = editorTextColorBtn;
        this.editorTextDoneBtn = editorTextDoneBtn;
        this.editorTextFillBtn = editorTextFillBtn;
        this.editorTextSettingParamsGroup = editorTextSettingParamsGroup;
        this.editorTextTypefaceBtn = editorTextTypefaceBtn;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
