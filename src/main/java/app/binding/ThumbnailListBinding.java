/*
 * Holds two images, a list and a caption, taken as given. No root is kept: getRoot reads
 * itemList's parent on each call, so the result depends on where the list sits at that moment.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ThumbnailListBinding implements ViewBinding {
    public final ImageView coverImage;

    public final ImageView iconImage;

    public final RecyclerView itemList;

    public final TextView captionView;

    public ThumbnailListBinding(ImageView coverImage, ImageView iconImage, RecyclerView itemList,
            TextView captionView) {
        this.coverImage = coverImage;
        this.iconImage = iconImage;
        this.itemList = itemList;
        this.captionView = captionView;
    }

    /** The callers hand no root: it is the parent of the bound views. */
    @Override
    public View getRoot() {
        // Returns null if the list has no parent yet.
        return (View) itemList.getParent();
    }
}
