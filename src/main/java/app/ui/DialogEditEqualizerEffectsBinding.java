/*
 * Holds the views of the equalizer sheet, whose root is a LinearLayout. bind checks each of the
 * four ids under the given view, then looks them up again and hands them to the constructor;
 * getRoot returns the root it was given.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.misavia.learning.R;

/**
 * The music editor's equalizer sheet: the track's title between close and done, and the list of
 * equalizer presets.
 */
public final class DialogEditEqualizerEffectsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView editTrackCloseBtn;
    public final TextView editTrackName;
    public final ImageView editTrackDoneBtn;
    public final RecyclerView editTrackEqualizerRecyclerView;

    /**
     * Stores the views as given, without checking them; bind is where they are checked.
     */
    public DialogEditEqualizerEffectsBinding(LinearLayout rootView, ImageView editTrackCloseBtn,
            TextView editTrackName, ImageView editTrackDoneBtn, RecyclerView editTrackEqualizerRecyclerView) {
        this.rootView = rootView;
        this.editTrackCloseBtn = editTrackCloseBtn;
        this.editTrackName = editTrackName;
        this.editTrackDoneBtn = editTrackDoneBtn;
        this.editTrackEqualizerRecyclerView = editTrackEqualizerRecyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Every view is required; the first one missing is named in the exception.
     */
    public static DialogEditEqualizerEffectsBinding bind(View view) {
        int[] ids = {R.id.editTrackCloseBtn, R.id.editTrackName, R.id.editTrackDoneBtn, R.id.editTrackEqualizerRecyclerView};
        for (int id : ids) {
            // findViewById searches the view itself and its descendants.
            if (view.findViewById(id) == null) {
                // getResourceName gives the full package:type/entry name of the id.
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
            }
        }
        // The view passed in must itself be the LinearLayout, or the cast throws
        // ClassCastException.
        return new DialogEditEqualizerEffectsBinding((LinearLayout) view, view.findViewById(R.id.editTrackCloseBtn),
                view.findViewById(R.id.editTrackName), view.findViewById(R.id.editTrackDoneBtn),
                view.findViewById(R.id.editTrackEqualizerRecyclerView));
    }
}
