/*
 * Holds references to a layout with a ConstraintLayout root containing an auto-sizing edit field,
 * many lists, buttons, constraint groups, a board and a video surface. The constructor only stores
 * each argument in its public final field, with no lookup and no checks, so a null argument stays
 * null until the field is used. Unlike the other bindings in this package, this class implements
 * q7.a_2 rather than ViewBinding.
 */
package app.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.fenriro.sdk.core.ui.widget.AutoSizeEditText;
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View;
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2TextActionsView;
import com.fenriro.sdk.veui.ui.widget.BoardView;

public final class TextEditorBinding implements q7.a_2 {
    public final ConstraintLayout rootLayout;

    /**
     * One of eleven RecyclerView fields. Each shows nothing until the caller sets a layout manager
     * and an adapter.
     */
    public final RecyclerView toolsList;

    public final AppCompatImageView logoView;

    /**
     * A ConstraintLayout Group: changing its visibility shows or hides every view it references at
     * once.
     */
    public final Group overlayGroup;

    public final RecyclerView layersList;

    public final TextView titleView;

    public final View shadowView;

    /**
     * A separate group from overlayGroup, so the two sets of views can be shown or hidden
     * independently.
     */
    public final Group captionGroup;

    public final AutoSizeEditText textInput;

    public final TextView hintView;

    public final VideoEditorV2TextActionsView textActionsView;

    public final TimelineContainerV2View timelineContainer;

    public final RecyclerView stickerList;

    public final ImageButton closeButton;

    public final RecyclerView fontList;

    public final RecyclerView colorList;

    public final AppCompatImageButton confirmButton;

    public final AppCompatImageButton cancelButton;

    public final ImageView previewImage;

    public final RecyclerView styleList;

    public final RecyclerView alignList;

    public final RecyclerView spacingList;

    public final RecyclerView effectList;

    public final View dividerView;

    public final BoardView boardView;

    public final RecyclerView gridList;

    public final ImageView overlayImage;

    public final ConstraintLayout bottomLayout;

    /**
     * Renders on a separate surface, which by default sits behind the window; drawing through its
     * holder is possible only between surfaceCreated and surfaceDestroyed.
     */
    public final SurfaceView videoSurface;

    public final RecyclerView historyList;

    public final AppCompatImageButton undoButton;

    /**
     * Parameters follow field order. With eleven RecyclerView parameters, two swapped lists
     * compile and silently bind the wrong views.
     */
    public TextEditorBinding(ConstraintLayout rootLayout, RecyclerView toolsList,
            AppCompatImageView logoView, Group overlayGroup, RecyclerView layersList,
            TextView titleView, View shadowView, Group captionGroup, AutoSizeEditText textInput,
            TextView hintView, VideoEditorV2TextActionsView textActionsView,
            TimelineContainerV2View timelineContainer, RecyclerView stickerList,
            ImageButton closeButton, RecyclerView fontList, RecyclerView colorList,
            AppCompatImageButton confirmButton, AppCompatImageButton cancelButton,
            ImageView previewImage, RecyclerView styleList, RecyclerView alignList,
            RecyclerView spacingList, RecyclerView effectList, View dividerView,
            BoardView boardView, RecyclerView gridList, ImageView overlayImage,
            ConstraintLayout bottomLayout, SurfaceView videoSurface, RecyclerView historyList,
            AppCompatImageButton undoButton) {
        // Each assignment copies the reference without checks. The fields are final, so the set of
        // views is fixed for the object's life.
        this.rootLayout = rootLayout;
        this.toolsList = toolsList;
        this.logoView = logoView;
        this.overlayGroup = overlayGroup;
        this.layersList = layersList;
        this.titleView = titleView;
        this.shadowView = shadowView;
        this.captionGroup = captionGroup;
        this.textInput = textInput;
        this.hintView = hintView;
        this.textActionsView = textActionsView;
        this.timelineContainer = timelineContainer;
        this.stickerList = stickerList;
        this.closeButton = closeButton;
        this.fontList = fontList;
        this.colorList = colorList;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.previewImage = previewImage;
        this.styleList = styleList;
        this.alignList = alignList;
        this.spacingList = spacingList;
        this.effectList = effectList;
        this.dividerView = dividerView;
        this.boardView = boardView;
        this.gridList = gridList;
        this.overlayImage = overlayImage;
        this.bottomLayout = bottomLayout;
        this.videoSurface = videoSurface;
        this.historyList = historyList;
        this.undoButton = undoButton;
    }

}
