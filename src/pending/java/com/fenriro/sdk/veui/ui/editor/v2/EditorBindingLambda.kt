/*
 * Builds a TextEditorBinding from a fragment's already-created view by looking up each required
 * child view by id in a fixed order. A failed lookup leaves the run block early, and the id
 * variable, set just before each lookup, then names the missing view in the thrown exception. The
 * method returns only after every lookup succeeds, so the layout must contain every listed id. The
 * root is cast to ConstraintLayout and passed twice to the binding constructor.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.view.SurfaceView
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.TextEditorBinding
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.misavia.learning.R

class EditorBindingLambda : Function1<Fragment, TextEditorBinding> {
    /**
     * Must be called while the fragment has a view, between view creation and destruction, because
     * requireView throws otherwise.
     */
    public override operator fun invoke(fragment: Fragment): TextEditorBinding {
        val view = fragment.requireView()
        // Id of the view being looked up; reported when that view is missing
        var id = R.id.audioActionsRecyclerView
        // run serves as a local block: return@run leaves it on the first missing view and falls
        // through to the error below, while a full pass returns from invoke directly inside it.
        run {
            // Example: if this first lookup fails, id still holds the audioActionsRecyclerView id
            // and the exception names that resource.
            val audioActionsRecyclerView =
                ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@run
            id = R.id.backButton
            val backButton =
                ViewBindings.findChildViewById<AppCompatImageView>(view, id) ?: return@run
            id = R.id.baseEditTextGroup
            val baseEditTextGroup =
                ViewBindings.findChildViewById<Group>(view, id) ?: return@run
            id = R.id.captionsRecyclerView
            val captionsRecyclerView =
                ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@run
            id = R.id.doneButton
            val doneButton =
                ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.editTextBackground
            val editTextBackground =
                ViewBindings.findChildViewById<View>(view, id) ?: return@run
            id = R.id.editTextContainer
            // editTextContainer is only checked for presence; the binding gets no reference to it,
            // yet a layout without it still fails here.
            if (ViewBindings.findChildViewById<NestedScrollView>(view, id) == null) return@run
            id = R.id.editTextGroup
            val editTextGroup =
                ViewBindings.findChildViewById<Group>(view, id) ?: return@run
            id = R.id.editTextView
            val editTextView =
                ViewBindings.findChildViewById<AutoSizeEditText>(view, id) ?: return@run
            id = R.id.editorNextButton
            val editorNextButton =
                ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.editorTextActionsView
            val editorTextActionsView =
                ViewBindings.findChildViewById<VideoEditorV2TextActionsView>(view, id) ?: return@run
            id = R.id.editorTimelineView
            val editorTimelineView =
                ViewBindings.findChildViewById<TimelineContainerV2View>(view, id) ?: return@run
            id = R.id.effectTypesRecyclerView
            val effectTypesRecyclerView =
                ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@run
            id = R.id.effectsBack
            val effectsBack =
                ViewBindings.findChildViewById<ImageButton>(view, id) ?: return@run
            id = R.id.effectsRecyclerView
            val effectsRecyclerView =
                ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@run
            id = R.id.pixelationRecyclerView
            val pixelationRecyclerView =
                ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@run
            id = R.id.playButton
            val playButton =
                ViewBindings.findChildViewById<AppCompatImageButton>(view, id) ?: return@run
            id = R.id.previewButton
            val previewButton =
                ViewBindings.findChildViewById<AppCompatImageButton>(view, id) ?: return@run
            id = R.id.redoView
            val redoView =
                ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.stickersRecyclerView
            val stickersRecyclerView =
                ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@run
            id = R.id.textColorsRecyclerView
            val textColorsRecyclerView =
                ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@run
            id = R.id.textEffectsRecyclerView
            val textEffectsRecyclerView =
                ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@run
            id = R.id.textTypefacesRecyclerView
            val textTypefacesRecyclerView =
                ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@run
            id = R.id.timelineDimmedArea
            val timelineDimmedArea =
                ViewBindings.findChildViewById<View>(view, id) ?: return@run
            id = R.id.timelineEffectsBoardView
            val timelineEffectsBoardView =
                ViewBindings.findChildViewById<BoardView>(view, id) ?: return@run
            id = R.id.trimmerActionsRecyclerView
            val trimmerActionsRecyclerView =
                ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@run
            id = R.id.undoView
            val undoView =
                ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            // The cast comes before videoSurfaceView is looked up, so a root that is not a
            // ConstraintLayout throws ClassCastException here instead of the missing-view error.
            val root = view as ConstraintLayout
            id = R.id.videoSurfaceView
            val videoSurfaceView =
                ViewBindings.findChildViewById<SurfaceView>(view, id) ?: return@run
            id = R.id.voiceActionsRecyclerView
            val voiceActionsRecyclerView =
                ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@run
            id = R.id.voiceRecordButton
            val voiceRecordButton =
                ViewBindings.findChildViewById<AppCompatImageButton>(view, id) ?: return@run
            // Arguments are positional, so their order must match the constructor's parameters;
            // root is passed first and again just before videoSurfaceView.
            return TextEditorBinding(root,
                audioActionsRecyclerView,
                backButton,
                baseEditTextGroup,
                captionsRecyclerView,
                doneButton,
                editTextBackground,
                editTextGroup,
                editTextView,
                editorNextButton,
                editorTextActionsView,
                editorTimelineView,
                effectTypesRecyclerView,
                effectsBack,
                effectsRecyclerView,
                pixelationRecyclerView,
                playButton,
                previewButton,
                redoView,
                stickersRecyclerView,
                textColorsRecyclerView,
                textEffectsRecyclerView,
                textTypefacesRecyclerView,
                timelineDimmedArea,
                timelineEffectsBoardView,
                trimmerActionsRecyclerView,
                undoView,
                root,
                videoSurfaceView,
                voiceActionsRecyclerView,
                voiceRecordButton)
        }
        // Reached only after a lookup failed; getResourceName turns the last assigned id into its
        // package:type/name form for the message.
        val resourceName = view.resources.getResourceName(id)
        // Throwing here means callers never receive a binding with some views absent.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
