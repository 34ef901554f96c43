package app.gallery.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.ThrobberView;

/**
 * The views of a gallery page (layout fragment_gallery), which GalleryFragment looks up itself.
 */
public final class FragmentGalleryBinding implements ViewBinding {

    public final TextView galleryEmptyTitleView;

    public final LinearLayout galleryEmptyView;

    public final ConstraintLayout galleryParentView;

    public final RecyclerView galleryRecyclerView;

    public final ThrobberView loadingTrobber;

    public FragmentGalleryBinding(TextView galleryEmptyTitleView, LinearLayout galleryEmptyView,
                                  ConstraintLayout galleryParentView, RecyclerView galleryRecyclerView,
                                  ThrobberView loadingTrobber) {
        this.galleryEmptyTitleView = galleryEmptyTitleView;
        this.galleryEmptyView = galleryEmptyView;
        this.galleryParentView = galleryParentView;
        this.galleryRecyclerView = galleryRecyclerView;
        this.loadingTrobber = loadingTrobber;
    }

    @Override
    public ConstraintLayout getRoot() {
        return galleryParentView;
    }
}
