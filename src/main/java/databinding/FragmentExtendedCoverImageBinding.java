/*
 * Binds the cover picker layout's views for typed access. bind walks a fixed id array and collects
 * each child into a parallel View array. It then builds the binding from those slots, casting only
 * the surface and the thumbnail picker, and the constructor just stores them. The parent view
 * field is the root itself rather than a looked-up child.
 */
package databinding;

import android.view.SurfaceView;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.veui.ui.widget.ThumbnailPickerView;
import com.misavia.learning.R;

/**
 * The cover picker: the video's surface, the frame picker under it, cancel and done, the gallery
 * and delete buttons, and the wait dialog while a cover is made.
 */
public final class FragmentExtendedCoverImageBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final View extendedCoverImageCancelButton;

    public final View extendedCoverImageChooseGalleryButton;

    public final View extendedCoverImageDeleteCoverButton;

    public final View extendedCoverImageDoneButton;

    /**
     * Set from rootView in the constructor, not found by id.
     */
    public final ConstraintLayout extendedCoverImageParentView;

    public final SurfaceView extendedCoverImageSurfaceView;

    public final ThumbnailPickerView extendedCoverImageThumbnailPicker;

    public final View extendedCoverImageWaitDialog;

    public FragmentExtendedCoverImageBinding(
            final ConstraintLayout rootView,
            final View extendedCoverImageCancelButton,
            final View extendedCoverImageChooseGalleryButton,
            final View extendedCoverImageDeleteCoverButton,
            final View extendedCoverImageDoneButton,
            final SurfaceView extendedCoverImageSurfaceView,
            final ThumbnailPickerView extendedCoverImageThumbnailPicker,
            final View extendedCoverImageWaitDialog
    ) {
        this.rootView = rootView;
        this.extendedCoverImageCancelButton = extendedCoverImageCancelButton;
        this.extendedCoverImageChooseGalleryButton = extendedCoverImageChooseGalleryButton;
        this.extendedCoverImageDeleteCoverButton = extendedCoverImageDeleteCoverButton;
        this.extendedCoverImageDoneButton = extendedCoverImageDoneButton;
        this.extendedCoverImageParentView = rootView;
        this.extendedCoverImageSurfaceView = extendedCoverImageSurfaceView;
        this.extendedCoverImageThumbnailPicker = extendedCoverImageThumbnailPicker;
        this.extendedCoverImageWaitDialog = extendedCoverImageWaitDialog;
    }

    /** Looks the children up; the exception names the first one missing. */
    public static FragmentExtendedCoverImageBinding bind(View view) {
        // The array's order is the contract with the constructor call below: index 4 must stay the
        // surface and index 5 the picker. Inserting an id shifts every later slot and can move a
        // cast onto the wrong view.
        int[] ids = {
                R.id.extendedCoverImageCancelButton, R.id.extendedCoverImageChooseGalleryButton,
                R.id.extendedCoverImageDeleteCoverButton, R.id.extendedCoverImageDoneButton,
                R.id.extendedCoverImageSurfaceView, R.id.extendedCoverImageThumbnailPicker,
                R.id.extendedCoverImageWaitDialog
        };
        View[] views = new View[ids.length];
        // Stops at the first null, so later ids are not searched once one is missing.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                String missingId = view.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The casts run only after all seven lookups pass. Slots 0 to 3 and 6 stay plain View, so
        // only the root, surface and picker can raise ClassCastException.
        return new FragmentExtendedCoverImageBinding((ConstraintLayout) view, views[0], views[1], views[2],
                views[3], (SurfaceView) views[4], (ThumbnailPickerView) views[5], views[6]);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
