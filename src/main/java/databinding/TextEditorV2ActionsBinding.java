/*
 * Holds the text action row's buttons and its two constraint groups. It has no bind method, so the
 * owner supplies every view and the constructor stores them without checks.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

/**
 * The V2 editor's text row (view_text_editor_v2_actions), merged into VideoEditorV2TextActionsView,
 * which looks its views up and passes them in this order.
 */
public final class TextEditorV2ActionsBinding implements ViewBinding {

    /**
     * Plain View, whatever the owner passes; getRoot returns it unchanged.
     */
    public final View root;

    public final ImageView alignBtn;

    /**
     * A ConstraintLayout Group: setting its visibility shows or hides every view it references at
     * once, so the appearance controls toggle together.
     */
    public final Group editorTextAppearanceParamsGroup;

    public final ImageView colorBtn;

    public final ImageView fillBtn;

    /**
     * Same Group mechanism, applied to the text setting controls as one unit.
     */
    public final Group editorTextSettingParamsGroup;

    public final ImageView typefaceBtn;

    public TextEditorV2ActionsBinding(View root, ImageView alignBtn, Group editorTextAppearanceParamsGroup,
                                      ImageView colorBtn, ImageView fillBtn, Group editorTextSettingParamsGroup,
                                      ImageView typefaceBtn) {
        this.root = root;
        this.alignBtn = alignBtn;
        this.editorTextAppearanceParamsGroup = editorTextAppearanceParamsGroup;
        this.colorBtn = colorBtn;
        this.fillBtn = fillBtn;
        this.editorTextSettingParamsGroup = editorTextSettingParamsGroup;
        this.typefaceBtn = typefaceBtn;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
