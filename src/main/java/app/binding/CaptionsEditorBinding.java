/*
 * Binds the captions editor screen under a CustomFrameLayout root. It covers a progress indicator
 * and text, status texts for creating captions, no internet, no speech and connection errors, and
 * lists for languages, preview, style groups, styles, text colours and typefaces. It also holds
 * the close, clear, done, edit, play and style buttons. bind walks the root's descendants id by id
 * and stops at the first one that is absent. Otherwise it passes all twenty-six children, with the
 * root, to the constructor, which stores them under field names that often differ from the layout
 * ids. Callers then read the views straight from the final fields.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;
import com.fenriro.sdk.veui.ui.captions.CaptionsStyleActionView;
import com.misavia.learning.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.ui.UiUtils;

public final class CaptionsEditorBinding implements ViewBinding {

    public final ImageView clearButton;

    public final ImageView closeButton;

    /**
     * Inner ConstraintLayout, distinct from root. bind finds it through an id declared in another
     * library's R class, not the app's.
     */
    public final ConstraintLayout container;

    /**
     * Filled from the view with id checkYourConnectionTV.
     */
    public final TextView connectionErrorText;

    public final TextView creatingCaptionsText;

    public final View divider;

    public final View divider2;

    public final ImageView doneButton;

    public final ImageView editButton;

    public final TextView languageText;

    /**
     * Filled from the view with id captionsLanguagesList.
     */
    public final RecyclerView languagesList;

    public final TextView noInternetText;

    public final TextView noSpeechText;

    public final ImageView playButton;

    public final CircularProgressIndicator progressIndicator;

    public final TextView progressText;

    public final RecyclerView previewList;

    /**
     * Typed as a plain View, so any widget carrying R.id.snackbarAnchor satisfies bind.
     */
    public final View snackbarAnchor;

    public final ImageView styleButton;

    public final RecyclerView styleGroupList;

    public final RecyclerView styleList;

    public final RecyclerView textColorList;

    /**
     * The lookup result is cast to CaptionsStyleActionView. A different widget under
     * R.id.textActionsView therefore throws ClassCastException rather than the missing-view error.
     */
    public final CaptionsStyleActionView textActionsView;

    public final RecyclerView typefaceList;

    /**
     * Typed TextView despite its name, so the view with id tryAgainButton must be a TextView or a
     * subclass for the cast in bind to pass.
     */
    public final TextView tryAgainButton;

    /**
     * The descendant with id R.id.view, not the root. bind's parameter is also called view, so its
     * local for this child is named viewChild.
     */
    public final View view;

    /**
     * The view bind received, cast to CustomFrameLayout.
     */
    public final CustomFrameLayout root;

    /**
     * Parameters take the layout id names and are sorted by those names, which is also the order
     * bind looks them up and passes them. Many share a type: six RecyclerViews, seven TextViews,
     * six ImageViews and four plain Views. Swapping two of the same type still compiles and only
     * shows up as the wrong view behind a field.
     */
    public CaptionsEditorBinding(
            final CustomFrameLayout root,
            final CircularProgressIndicator captionProgress,
            final TextView captionProgressTV,
            final RecyclerView captionsLanguagesList,
            final RecyclerView captionsPreviewList,
            final RecyclerView captionsTextColorRecyclerView,
            final RecyclerView captionsTextTypefaceRecyclerView,
            final TextView checkYourConnectionTV,
            final ImageView clearButton,
            final ImageView closeButton,
            final ConstraintLayout container,
            final TextView creatingCaptions,
            final View divider,
            final View divider2,
            final ImageView doneButton,
            final ImageView editButton,
            final TextView languageTV,
            final TextView noInternetConnectionTV,
            final TextView noSpeechRecognizedTV,
            final ImageView playButton,
            final View snackbarAnchor,
            final ImageView styleButton,
            final CaptionsStyleActionView textActionsView,
            final RecyclerView textStyleGroupList,
            final RecyclerView textStyleList,
            final TextView tryAgainButton,
            final View view
    ) {
        this.root = root;
        this.progressIndicator = captionProgress;
        this.progressText = captionProgressTV;
        this.languagesList = captionsLanguagesList;
        this.previewList = captionsPreviewList;
        this.textColorList = captionsTextColorRecyclerView;
        this.typefaceList = captionsTextTypefaceRecyclerView;
        this.connectionErrorText = checkYourConnectionTV;
        this.clearButton = clearButton;
        this.closeButton = closeButton;
        this.container = container;
        this.creatingCaptionsText = creatingCaptions;
        this.divider = divider;
        this.divider2 = divider2;
        this.doneButton = doneButton;
        this.editButton = editButton;
        this.languageText = languageTV;
        this.noInternetText = noInternetConnectionTV;
        this.noSpeechText = noSpeechRecognizedTV;
        this.playButton = playButton;
        this.snackbarAnchor = snackbarAnchor;
        this.styleButton = styleButton;
        this.textActionsView = textActionsView;
        this.styleGroupList = textStyleGroupList;
        this.styleList = textStyleList;
        this.tryAgainButton = tryAgainButton;
        this.view = view;
    }

    /**
     * Covariant override, so callers get the CustomFrameLayout type without a cast.
     */
    @Override
    public CustomFrameLayout getRoot() {
        return root;
    }

    /**
     * Requires every one of the 26 descendants. Because the ifs are nested, each lookup runs only
     * if all earlier ones succeeded, so only the first absent view in this order is reported.
     * Example: with captionsPreviewList absent, id is set to it, the lookup returns null and every
     * enclosing if falls through. The exception then reads Missing required view with ID: followed
     * by a name of the form package:id/captionsPreviewList.
     */
    public static CaptionsEditorBinding bind(View view) {
        // Cast before any lookup, so a root that is not a CustomFrameLayout throws
        // ClassCastException even when every child exists.
        CustomFrameLayout customFrameLayout = (CustomFrameLayout) view;
        // id is reassigned just before each lookup, so when the chain breaks it holds the id that
        // was not found. The throw at the end depends on this assignment and lookup staying
        // paired.
        int id = R.id.captionProgress;
        // Lookups use UiUtils.findDescendantViewById with the id first and the root second, the
        // reverse argument order of ViewBindings.findChildViewById. Each result is cast to the
        // field's widget type, and a wrong type throws ClassCastException instead of reaching the
        // missing-view path.
        CircularProgressIndicator progressIndicator = (CircularProgressIndicator) UiUtils.findDescendantViewById(R.id.captionProgress, view);
        if (progressIndicator != null) {
            id = R.id.captionProgressTV;
            TextView progressTv = (TextView) UiUtils.findDescendantViewById(R.id.captionProgressTV, view);
            if (progressTv != null) {
                id = R.id.captionsLanguagesList;
                RecyclerView btnLs = (RecyclerView) UiUtils.findDescendantViewById(R.id.captionsLanguagesList, view);
                if (btnLs != null) {
                    id = R.id.captionsPreviewList;
                    RecyclerView captionsLs = (RecyclerView) UiUtils.findDescendantViewById(R.id.captionsPreviewList, view);
                    if (captionsLs != null) {
                        id = R.id.captionsTextColorRecyclerView;
                        RecyclerView txtClrRv = (RecyclerView) UiUtils.findDescendantViewById(R.id.captionsTextColorRecyclerView, view);
                        if (txtClrRv != null) {
                            id = R.id.captionsTextTypefaceRecyclerView;
                            RecyclerView tyPeFaRv = (RecyclerView) UiUtils.findDescendantViewById(R.id.captionsTextTypefaceRecyclerView, view);
                            if (tyPeFaRv != null) {
                                id = R.id.checkYourConnectionTV;
                                TextView connectionTV = (TextView) UiUtils.findDescendantViewById(R.id.checkYourConnectionTV, view);
                                if (connectionTV != null) {
                                    id = R.id.clearButton;
                                    ImageView clrButton = (ImageView) UiUtils.findDescendantViewById(R.id.clearButton, view);
                                    if (clrButton != null) {
                                        id = R.id.closeButton;
                                        ImageView closeBtn = (ImageView) UiUtils.findDescendantViewById(R.id.closeButton, view);
                                        if (closeBtn != null) {
                                            // This id comes from a library's R class, so both the
                                            // lookup and any missing-view message refer to that
                                            // library's container resource.
                                            id = com.smartlook.sdk.R.id.container;
                                            ConstraintLayout container = (ConstraintLayout) UiUtils.findDescendantViewById(com.smartlook.sdk.R.id.container, view);
                                            if (container != null) {
                                                id = R.id.creatingCaptions;
                                                TextView createTV = (TextView) UiUtils.findDescendantViewById(R.id.creatingCaptions, view);
                                                if (createTV != null) {
                                                    id = R.id.divider;
                                                    View divider = UiUtils.findDescendantViewById(R.id.divider, view);
                                                    if (divider != null) {
                                                        id = R.id.divider2;
                                                        View divider2 = UiUtils.findDescendantViewById(R.id.divider2, view);
                                                        if (divider2 != null) {
                                                            id = R.id.doneButton;
                                                            ImageView btnImg = (ImageView) UiUtils.findDescendantViewById(R.id.doneButton, view);
                                                            if (btnImg != null) {
                                                                id = R.id.editButton;
                                                                ImageView editBtn = (ImageView) UiUtils.findDescendantViewById(R.id.editButton, view);
                                                                if (editBtn != null) {
                                                                    id = R.id.languageTV;
                                                                    TextView languageTV = (TextView) UiUtils.findDescendantViewById(R.id.languageTV, view);
                                                                    if (languageTV != null) {
                                                                        id = R.id.noInternetConnectionTV;
                                                                        TextView noInternetTV = (TextView) UiUtils.findDescendantViewById(R.id.noInternetConnectionTV, view);
                                                                        if (noInternetTV != null) {
                                                                            id = R.id.noSpeechRecognizedTV;
                                                                            TextView speTV = (TextView) UiUtils.findDescendantViewById(R.id.noSpeechRecognizedTV, view);
                                                                            if (speTV != null) {
                                                                                id = R.id.playButton;
                                                                                ImageView ply = (ImageView) UiUtils.findDescendantViewById(R.id.playButton, view);
                                                                                if (ply != null) {
                                                                                    id = R.id.snackbarAnchor;
                                                                                    View sn = UiUtils.findDescendantViewById(R.id.snackbarAnchor, view);
                                                                                    if (sn != null) {
                                                                                        id = R.id.styleButton;
                                                                                        ImageView sBtn = (ImageView) UiUtils.findDescendantViewById(R.id.styleButton, view);
                                                                                        if (sBtn != null) {
                                                                                            id = R.id.textActionsView;
                                                                                            CaptionsStyleActionView textActionsView = (CaptionsStyleActionView) UiUtils.findDescendantViewById(R.id.textActionsView, view);
                                                                                            if (textActionsView != null) {
                                                                                                id = R.id.textStyleGroupList;
                                                                                                RecyclerView textStyleGrpLs = (RecyclerView) UiUtils.findDescendantViewById(R.id.textStyleGroupList, view);
                                                                                                if (textStyleGrpLs != null) {
                                                                                                    id = R.id.textStyleList;
                                                                                                    RecyclerView textStyleLs = (RecyclerView) UiUtils.findDescendantViewById(R.id.textStyleList, view);
                                                                                                    if (textStyleLs != null) {
                                                                                                        id = R.id.tryAgainButton;
                                                                                                        TextView tryTV = (TextView) UiUtils.findDescendantViewById(R.id.tryAgainButton, view);
                                                                                                        if (tryTV != null) {
                                                                                                            id = R.id.view;
                                                                                                            View viewChild = UiUtils.findDescendantViewById(R.id.view, view);
                                                                                                            if (viewChild != null) {
                                                                                                                // Argument order must match the constructor's
                                                                                                                // parameter order exactly. Several local names do
                                                                                                                // not echo their ids, so check each local against
                                                                                                                // the id set just above its lookup when adding or
                                                                                                                // moving a view.
                                                                                                                return new CaptionsEditorBinding(customFrameLayout, progressIndicator, progressTv, btnLs, captionsLs, txtClrRv, tyPeFaRv, connectionTV, clrButton, closeBtn, container, createTV, divider, divider2, btnImg, editBtn, languageTV, noInternetTV, speTV, ply, sn, sBtn, textActionsView, textStyleGrpLs, textStyleLs, tryTV, viewChild);
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName gives the package:type/entry
        // name of id. It throws Resources.NotFoundException if id has no name, and that exception
        // would then replace the one below.
        String resourceName = view.getResources().getResourceName(id);
        // The failure is thrown as a NullPointerException naming the absent id, so bind never
        // returns a binding holding a null view.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
