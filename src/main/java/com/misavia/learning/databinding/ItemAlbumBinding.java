/*
 * Finds the count, thumbnail and title views of one album row by id and keeps them in final fields
 * for the row's holder. The static inflate is the only factory here. It inflates item_album,
 * attaches it to the parent only when asked, and then looks up the three views in a fixed order.
 * It stops at the first view that is absent.
 */
package com.misavia.learning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.ui.UiUtils;
import com.misavia.learning.R;

/**
 * The views of one row of the gallery's albums list (layout item_album).
 */
public final class ItemAlbumBinding implements ViewBinding {

    public final View rootView;

    public final TextView albumItemImagesCountView;

    public final ImageView albumItemThumbnailView;

    public final TextView albumItemTitleView;

    public ItemAlbumBinding(View rootView, TextView albumItemImagesCountView,
                            ImageView albumItemThumbnailView, TextView albumItemTitleView) {
        this.rootView = rootView;
        this.albumItemImagesCountView = albumItemImagesCountView;
        this.albumItemThumbnailView = albumItemThumbnailView;
        this.albumItemTitleView = albumItemTitleView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemAlbumBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is passed as false, so a non-null parent only supplies layout params. The addView
        // below does the attaching, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.item_album, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        int resId = R.id.albumItemImagesCountView;
        TextView countView = (TextView) UiUtils.findDescendantViewById(resId, root);
        if (countView != null) {
            resId = R.id.albumItemThumbnailView;
            ImageView thumbnailView = (ImageView) UiUtils.findDescendantViewById(resId, root);
            if (thumbnailView != null) {
                resId = R.id.albumItemTitleView;
                TextView titleView = (TextView) UiUtils.findDescendantViewById(resId, root);
                if (titleView != null) {
                    return new ItemAlbumBinding(root, countView, thumbnailView, titleView);
                }
            }
        }
        // resId holds the last id looked up, so the message names the view that was absent. For
        // example, if the thumbnail is missing, it names albumItemThumbnailView.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(resId)));
    }
}
