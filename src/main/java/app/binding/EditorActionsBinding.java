/*
 * Bundles the editor's action column: eleven titled icon buttons, two text buttons for next and
 * the view config, a guideline and the layout holding the icons. Only a constructor is given, so
 * the caller supplies every view, unchecked. getRoot hands back the root exactly as it was passed
 * in.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.core.ui.widget.TitledImageView;

/**
 * The editor's action column (view_editor_actions), its children in the order the view binds them.
 */
public final class EditorActionsBinding implements ViewBinding {
    /**
     * Typed as plain View, so getRoot names no particular layout class.
     */
    public final View root;

    public final TitledImageView editorAutoCutBtn;

    public final TitledImageView editorBlurEffectsBtn;

    public final TitledImageView editorCaptionsBtn;

    public final TitledImageView editorInteractionsBtn;

    public final TitledImageView editorLutsEffectsBtn;

    public final TitledImageView editorMaskEffectsBtn;

    public final TitledImageView editorMusicBtn;

    /**
     * Next is a plain TextView, not a TitledImageView like the tool buttons around it.
     */
    public final TextView editorNextButton;

    public final TitledImageView editorStickersBtn;

    public final TitledImageView editorTextBtn;

    public final TitledImageView editorTimeEffectsBtn;

    /**
     * Like next, the view config button is a TextView rather than a titled image.
     */
    public final TextView editorViewConfigBtn;

    public final TitledImageView editorVisualEffectsBtn;

    /**
     * A ConstraintLayout Guideline, which only positions other views and draws nothing itself.
     */
    public final Guideline guidelineLeft;

    /**
     * The layout that contains the icon buttons.
     */
    public final LinearLayout iconsContainer;

    /**
     * After root, the fifteen parameters run in alphabetical order of their names. A new view must
     * go in at its matching place, both here and where the binding is constructed.
     */
    public EditorActionsBinding(View root, TitledImageView editorAutoCutBtn, TitledImageView editorBlurEffectsBtn, TitledImageView editorCaptionsBtn, TitledImageView editorInteractionsBtn, TitledImageView editorLutsEffectsBtn, TitledImageView editorMaskEffectsBtn, TitledImageView editorMusicBtn, TextView editorNextButton, TitledImageView editorStickersBtn, TitledImageView editorTextBtn, TitledImageView editorTimeEffectsBtn, TextView editorViewConfigBtn, TitledImageView editorVisualEffectsBtn, Guideline guidelineLeft, LinearLayout iconsContainer) {
        this.root = root;
        this.editorAutoCutBtn = editorAutoCutBtn;
        this.editorBlurEffectsBtn = editorBlurEffectsBtn;
        this.editorCaptionsBtn = editorCaptionsBtn;
        this.editorInteractionsBtn = editorInteractionsBtn;
        this.editorLutsEffectsBtn = editorLutsEffectsBtn;
        this.editorMaskEffectsBtn = editorMaskEffectsBtn;
        this.editorMusicBtn = editorMusicBtn;
        this.editorNextButton = editorNextButton;
        this.editorStickersBtn = editorStickersBtn;
        this.editorTextBtn = editorTextBtn;
        this.editorTimeEffectsBtn = editorTimeEffectsBtn;
        this.editorViewConfigBtn = editorViewConfigBtn;
        this.editorVisualEffectsBtn = editorVisualEffectsBtn;
        this.guidelineLeft = guidelineLeft;
        this.iconsContainer = iconsContainer;
    }

    /**
     * Returns the same root that the constructor stored, with no lookup.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
