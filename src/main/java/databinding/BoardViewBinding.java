/*
 * Keeps the board's delete image and the view it sits in, both passed to the constructor. rootView
 * stays private and is reached only through getRoot.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

/**
 * The object board (view_editor_board, merged into BoardView): its delete button.
 */
public final class BoardViewBinding implements ViewBinding {

    private final View rootView;

    public final ImageView editorBoardDeleteImage;

    public BoardViewBinding(View rootView, ImageView editorBoardDeleteImage) {
        this.rootView = rootView;
        this.editorBoardDeleteImage = editorBoardDeleteImage;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
