/*
 * Holds the auto-cut download dialog's cancel button, progress bar and percentage text. The
 * constructor is private, so bind is the only way to build one. It looks up all three views under
 * the given root and checks them together.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.misavia.learning.R;

/**
 * The auto-cut theme's download progress dialog (layout fragment_autocut_progress_dialog).
 */
public final class FragmentAutocutProgressDialogBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final ImageView cancelButton;
    public final ProgressBar progressBar;
    public final TextView progressNumber;

    private FragmentAutocutProgressDialogBinding(LinearLayout rootView, ImageView cancelButton, ProgressBar progressBar, TextView progressNumber) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.progressBar = progressBar;
        this.progressNumber = progressNumber;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentAutocutProgressDialogBinding bind(View root) {
        // View.findViewById also checks root itself, so an id set on the root view would match
        // too.
        ImageView cancelButton = root.findViewById(R.id.cancelButton);
        ProgressBar progressBar = root.findViewById(R.id.progressBar);
        TextView progressNumber = root.findViewById(R.id.progressNumber);
        if (cancelButton == null || progressBar == null || progressNumber == null) {
            // All three views are checked at once, so the message does not say which one was
            // missing.
            throw new NullPointerException("Missing required view in fragment_autocut_progress_dialog");
        }
        // The root is cast to LinearLayout, and a layout with another root type throws
        // ClassCastException.
        return new FragmentAutocutProgressDialogBinding((LinearLayout) root, cancelButton, progressBar, progressNumber);
    }
}
