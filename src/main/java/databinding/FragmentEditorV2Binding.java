/*
 * Gives typed access to the V2 editor screen's views, so callers don't look them up by id. The
 * static bind method takes an inflated root and fetches twenty-six child views through the private
 * find helper, in the constructor's parameter order. It hands them, with the root cast to
 * ConstraintLayout, to the constructor, which only stores them. A binding is either complete or
 * not made at all: the first missing id throws before any object exists. Nothing here inflates,
 * attaches or changes views, and the fields never change after construction.
 */
package databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.AutoSizeEditText;
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View;
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2TextActionsView;
import com.fenriro.sdk.veui.ui.widget.BoardView;
import com.misavia.learning.R;

/**
 * The V2 editor screen (fragment_editor_v2): its root is the parent view; the player's surface with
 * the board and the text input, the top bar, the play button, the timeline and the action lists.
 */
public final class FragmentEditorV2Binding implements ViewBinding {

    /**
     * The inflated layout's top view, which getRoot returns.
     */
    public final ConstraintLayout root;

    /**
     * Not looked up by id: the constructor sets it to root, so this field and root always hold the
     * same ConstraintLayout.
     */
    public final ConstraintLayout videoEditingParentView;

    public final ImageView backButton;

    public final ImageView undoView;

    public final ImageView redoView;

    public final ImageView previewButton;

    public final TextView editorNextButton;

    public final SurfaceView videoSurfaceView;

    public final BoardView boardView;

    public final AutoSizeEditText editTextView;

    public final ImageView playButton;

    public final ImageView effectsBack;

    public final TextView doneButton;

    public final TimelineContainerV2View timelineContainerView;

    /**
     * Typed only as View, so any widget class under this id binds without a cast failure.
     */
    public final View timelineDimmedArea;

    public final VideoEditorV2TextActionsView editorTextActionsView;

    public final ImageView voiceRecordButton;

    /**
     * A separate id from effectTypesRecyclerView below, and both are required: bind fails if
     * either is absent from the layout.
     */
    public final RecyclerView effectTypesListView;

    public final RecyclerView effectTypesRecyclerView;

    public final RecyclerView stickersRecyclerView;

    public final RecyclerView captionsRecyclerView;

    public final RecyclerView trimmerActionsRecyclerView;

    public final RecyclerView audioActionsRecyclerView;

    public final RecyclerView voiceActionsRecyclerView;

    public final RecyclerView textEffectsRecyclerView;

    public final RecyclerView textColorsRecyclerView;

    public final RecyclerView textTypefacesRecyclerView;

    public final RecyclerView pixelationRecyclerView;

    /**
     * Stores the views exactly as given, with no checks of its own. The parameter order matches
     * the lookups in bind, and root fills both root and videoEditingParentView.
     */
    public FragmentEditorV2Binding(ConstraintLayout root,
            ImageView backButton,
            ImageView undoView,
            ImageView redoView,
            ImageView previewButton,
            TextView editorNextButton,
            SurfaceView videoSurfaceView,
            BoardView boardView,
            AutoSizeEditText editTextView,
            ImageView playButton,
            ImageView effectsBack,
            TextView doneButton,
            TimelineContainerV2View timelineContainerView,
            View timelineDimmedArea,
            VideoEditorV2TextActionsView editorTextActionsView,
            ImageView voiceRecordButton,
            RecyclerView effectTypesListView,
            RecyclerView effectTypesRecyclerView,
            RecyclerView stickersRecyclerView,
            RecyclerView captionsRecyclerView,
            RecyclerView trimmerActionsRecyclerView,
            RecyclerView audioActionsRecyclerView,
            RecyclerView voiceActionsRecyclerView,
            RecyclerView textEffectsRecyclerView,
            RecyclerView textColorsRecyclerView,
            RecyclerView textTypefacesRecyclerView,
            RecyclerView pixelationRecyclerView) {
        this.root = root;
        // Aliasing the root makes the parent view the layout's top element rather than a child
        // found by id.
        this.videoEditingParentView = root;
        this.backButton = backButton;
        this.undoView = undoView;
        this.redoView = redoView;
        this.previewButton = previewButton;
        this.editorNextButton = editorNextButton;
        this.videoSurfaceView = videoSurfaceView;
        this.boardView = boardView;
        this.editTextView = editTextView;
        this.playButton = playButton;
        this.effectsBack = effectsBack;
        this.doneButton = doneButton;
        this.timelineContainerView = timelineContainerView;
        this.timelineDimmedArea = timelineDimmedArea;
        this.editorTextActionsView = editorTextActionsView;
        this.voiceRecordButton = voiceRecordButton;
        this.effectTypesListView = effectTypesListView;
        this.effectTypesRecyclerView = effectTypesRecyclerView;
        this.stickersRecyclerView = stickersRecyclerView;
        this.captionsRecyclerView = captionsRecyclerView;
        this.trimmerActionsRecyclerView = trimmerActionsRecyclerView;
        this.audioActionsRecyclerView = audioActionsRecyclerView;
        this.voiceActionsRecyclerView = voiceActionsRecyclerView;
        this.textEffectsRecyclerView = textEffectsRecyclerView;
        this.textColorsRecyclerView = textColorsRecyclerView;
        this.textTypefacesRecyclerView = textTypefacesRecyclerView;
        this.pixelationRecyclerView = pixelationRecyclerView;
    }

    /**
     * Expects the inflated fragment_editor_v2 root. The lookups run in the order written, so when
     * several ids are absent the exception names the earliest: a layout lacking both undoView and
     * pixelationRecyclerView reports undoView. Each assignment to a typed local adds a cast at
     * this call site, so a view of the wrong class under an id fails here with ClassCastException,
     * not inside find.
     */
    public static FragmentEditorV2Binding bind(View view) {
        ImageView backButton = find(view, R.id.backButton);
        ImageView undoView = find(view, R.id.undoView);
        ImageView redoView = find(view, R.id.redoView);
        ImageView previewButton = find(view, R.id.previewButton);
        TextView editorNextButton = find(view, R.id.editorNextButton);
        SurfaceView videoSurfaceView = find(view, R.id.videoSurfaceView);
        BoardView boardView = find(view, R.id.boardView);
        AutoSizeEditText editTextView = find(view, R.id.editTextView);
        ImageView playButton = find(view, R.id.playButton);
        ImageView effectsBack = find(view, R.id.effectsBack);
        TextView doneButton = find(view, R.id.doneButton);
        TimelineContainerV2View timelineContainerView = find(view, R.id.timelineContainerView);
        View timelineDimmedArea = find(view, R.id.timelineDimmedArea);
        VideoEditorV2TextActionsView editorTextActionsView = find(view, R.id.editorTextActionsView);
        ImageView voiceRecordButton = find(view, R.id.voiceRecordButton);
        RecyclerView effectTypesListView = find(view, R.id.effectTypesListView);
        RecyclerView effectTypesRecyclerView = find(view, R.id.effectTypesRecyclerView);
        RecyclerView stickersRecyclerView = find(view, R.id.stickersRecyclerView);
        RecyclerView captionsRecyclerView = find(view, R.id.captionsRecyclerView);
        RecyclerView trimmerActionsRecyclerView = find(view, R.id.trimmerActionsRecyclerView);
        RecyclerView audioActionsRecyclerView = find(view, R.id.audioActionsRecyclerView);
        RecyclerView voiceActionsRecyclerView = find(view, R.id.voiceActionsRecyclerView);
        RecyclerView textEffectsRecyclerView = find(view, R.id.textEffectsRecyclerView);
        RecyclerView textColorsRecyclerView = find(view, R.id.textColorsRecyclerView);
        RecyclerView textTypefacesRecyclerView = find(view, R.id.textTypefacesRecyclerView);
        RecyclerView pixelationRecyclerView = find(view, R.id.pixelationRecyclerView);
        // The root cast runs only after all twenty-six lookups succeed. A missing child is
        // therefore reported as NullPointerException even when the root also isn't a
        // ConstraintLayout.
        return new FragmentEditorV2Binding((ConstraintLayout) view, backButton, undoView, redoView, previewButton, editorNextButton, videoSurfaceView, boardView, editTextView, playButton, effectsBack, doneButton, timelineContainerView, timelineDimmedArea, editorTextActionsView, voiceRecordButton, effectTypesListView, effectTypesRecyclerView, stickersRecyclerView, captionsRecyclerView, trimmerActionsRecyclerView, audioActionsRecyclerView, voiceActionsRecyclerView, textEffectsRecyclerView, textColorsRecyclerView, textTypefacesRecyclerView, pixelationRecyclerView);
    }

    /**
     * Generic lookup shared by every field: T is inferred from the caller's target type and is not
     * checked here.
     */
    private static <T extends View> T find(View root, int id) {
        // Searches the root's children and their subtrees but not the root itself, and returns
        // null when root is not a ViewGroup, so such a root fails at the first id.
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            // The full resource name from the root's resources makes the absent id readable in the
            // stack trace instead of a bare integer.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        // Only reached with a non-null view, so every field that bind fills is non-null.
        return view;
    }

    /**
     * Covariant override of ViewBinding.getRoot, so callers get the ConstraintLayout without
     * casting.
     */
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
