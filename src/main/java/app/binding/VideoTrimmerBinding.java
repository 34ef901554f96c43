/*
 * Binds the trimmer screen: bind looks up eight views by id under the root and throws, naming the
 * first one that is missing. Otherwise it casts each view to its slot and passes them, with the
 * root, to the constructor. The fields are final, and getRoot returns the FrameLayout root, which
 * bind casts rather than searches for.
 */
package app.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.TrimmerView;
import com.misavia.learning.R;

/**
 * The trimmer screen's views (fragment_video_trimmer). bind returns an instance only when every
 * one of them was found.
 */
public final class VideoTrimmerBinding implements ViewBinding {

    public final FrameLayout trimmerParentView;

    public final ImageView trimCancelBtn;

    public final ImageView trimDoneBtn;

    public final SurfaceView trimmerSurfaceView;

    public final ImageView trimPlayButton;

    public final TextView singleTrimmerTotalTimeView;

    public final TrimmerView singleTrimmerView;

    public final RecyclerView trimmerTimelineActionButtonsRecyclerView;

    public final ProgressBar trimmerWaitDialog;

    public VideoTrimmerBinding(FrameLayout trimmerParentView, ImageView trimCancelBtn, ImageView trimDoneBtn,
            SurfaceView trimmerSurfaceView, ImageView trimPlayButton, TextView singleTrimmerTotalTimeView,
            TrimmerView singleTrimmerView, RecyclerView trimmerTimelineActionButtonsRecyclerView,
            ProgressBar trimmerWaitDialog) {
        this.trimmerParentView = trimmerParentView;
        this.trimCancelBtn = trimCancelBtn;
        this.trimDoneBtn = trimDoneBtn;
        this.trimmerSurfaceView = trimmerSurfaceView;
        this.trimPlayButton = trimPlayButton;
        this.singleTrimmerTotalTimeView = singleTrimmerTotalTimeView;
        this.singleTrimmerView = singleTrimmerView;
        this.trimmerTimelineActionButtonsRecyclerView = trimmerTimelineActionButtonsRecyclerView;
        this.trimmerWaitDialog = trimmerWaitDialog;
    }

    @Override
    public FrameLayout getRoot() {
        return trimmerParentView;
    }

    /** Throws NullPointerException naming the first view that the layout lacks. */
    public static VideoTrimmerBinding bind(View root) {
        // ids[i] and views[i] line up with the casts below: index 0 is the cancel button, 5 the
        // trimmer view and 7 the progress bar. Moving an id means moving its cast too.
        int[] ids = {R.id.trimCancelBtn, R.id.trimDoneBtn, R.id.trimmerSurfaceView, R.id.trimPlayButton,
                R.id.singleTrimmerTotalTimeView, R.id.singleTrimmerView,
                R.id.trimmerTimelineActionButtonsRecyclerView, R.id.trimmerWaitDialog};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // root.findViewById also matches the root itself, unlike
            // ViewBindings.findChildViewById, which searches only below it.
            views[i] = root.findViewById(ids[i]);
            if (views[i] == null) {
                // With a layout that lacks the surface view, the loop throws at i = 2 with that
                // view's resource name, and the ids after it are not looked up.
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        // If a view's type differs from its slot, this line throws a ClassCastException.
        return new VideoTrimmerBinding((FrameLayout) root, (ImageView) views[0], (ImageView) views[1],
                (SurfaceView) views[2], (ImageView) views[3], (TextView) views[4], (TrimmerView) views[5],
                (RecyclerView) views[6], (ProgressBar) views[7]);
    }
}
