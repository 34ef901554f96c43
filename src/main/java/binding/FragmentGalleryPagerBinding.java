/*
 * Binds the gallery picker's views in one pass. bind looks up each ID with
 * UiUtils.findDescendantViewById and collects the views into an array in a fixed order. The
 * private constructor then casts each slot to its field's type. The ID list in bind and the
 * indices in the constructor form one contract: reordering either one alone puts views into the
 * wrong fields or fails a cast. getRoot returns the view that bind was called with.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.UiUtils;
import com.google.android.material.tabs.TabLayout;
import com.misavia.learning.R;

/**
 * The views of the gallery picker (layout fragment_gallery_pager).
 */
public final class FragmentGalleryPagerBinding implements ViewBinding {

    public final View rootView;

    public final TextView galleryBackView;

    public final LinearLayout galleryTitleViewContainer;

    public final TextView galleryTitleView;

    public final ImageView galleryTitleArrowView;

    public final TabLayout galleryTabs;

    public final ViewPager2 galleryViewPager;

    public final FrameLayout galleryNextParentView;

    public final LinearLayout commonBottomButtonsGroup;

    public final RecyclerView selectedItemsRecyclerView;

    public final TextView gallerySelectionDescription;

    public final TextView galleryNextButtonView;

    public final LinearLayout autocutGroup;

    public final RecyclerView selectedItemsAutoCutRecyclerView;

    public final TextView autocutButtonView;

    public final TextView autocutNextButtonView;

    public final FrameLayout galleryAlbumsListContainer;

    /**
     * Each index matches the position of its ID in bind's list. A view whose actual class does not
     * fit its field's type fails here with a ClassCastException.
     */
    private FragmentGalleryPagerBinding(View rootView, View[] views) {
        this.rootView = rootView;
        this.galleryBackView = (TextView) views[0];
        this.galleryTitleViewContainer = (LinearLayout) views[1];
        this.galleryTitleView = (TextView) views[2];
        this.galleryTitleArrowView = (ImageView) views[3];
        this.galleryTabs = (TabLayout) views[4];
        this.galleryViewPager = (ViewPager2) views[5];
        this.galleryNextParentView = (FrameLayout) views[6];
        this.commonBottomButtonsGroup = (LinearLayout) views[7];
        this.selectedItemsRecyclerView = (RecyclerView) views[8];
        this.gallerySelectionDescription = (TextView) views[9];
        this.galleryNextButtonView = (TextView) views[10];
        this.autocutGroup = (LinearLayout) views[11];
        this.selectedItemsAutoCutRecyclerView = (RecyclerView) views[12];
        this.autocutButtonView = (TextView) views[13];
        this.autocutNextButtonView = (TextView) views[14];
        this.galleryAlbumsListContainer = (FrameLayout) views[15];
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Looks each view up in order; the first one missing is named in the exception.
     */
    public static FragmentGalleryPagerBinding bind(View root) {
        // This order sets the array indices that the constructor reads, from 0 for galleryBackView
        // to 15 for galleryAlbumsListContainer.
        int[] ids = {
                R.id.galleryBackView,
                R.id.galleryTitleViewContainer,
                R.id.galleryTitleView,
                R.id.galleryTitleArrowView,
                R.id.galleryTabs,
                R.id.galleryViewPager,
                R.id.galleryNextParentView,
                R.id.commonBottomButtonsGroup,
                R.id.selectedItemsRecyclerView,
                R.id.gallerySelectionDescription,
                R.id.galleryNextButtonView,
                R.id.autocutGroup,
                R.id.selectedItemsAutoCutRecyclerView,
                R.id.autocutButtonView,
                R.id.autocutNextButtonView,
                R.id.galleryAlbumsListContainer
        };
        // Sized from ids, so adding a view means adding its ID to the list and reading the
        // matching index in the constructor.
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = UiUtils.findDescendantViewById(ids[i], root);
            // Later IDs are not searched once one lookup fails. getResourceName turns the int ID
            // into its resource name, so the message shows a name rather than a number.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        // Reached only when all sixteen lookups succeeded, so no field of the returned binding is
        // null.
        return new FragmentGalleryPagerBinding(root, views);
    }
}
