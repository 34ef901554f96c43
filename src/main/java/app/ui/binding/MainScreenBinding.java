/*
 * Holds references to the main camera screen's views for direct access: top bar, side and bottom
 * panels, recording controls, effect picker, beauty and LUT seek bars, tabs and layout guidelines.
 * The constructor only stores what it is given and does no lookup or inflation, so each view must
 * be resolved first. All fields are public and final and are set exactly once, so the binding
 * cannot be repointed after construction.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.fenriro.sdk.cameraui.ui.widget.CameraGesturesView;
import com.fenriro.sdk.cameraui.ui.widget.CustomIconsContainerLayout;
import com.fenriro.sdk.cameraui.ui.widget.ItemPickerView;
import com.fenriro.sdk.cameraui.ui.widget.TimeLineRecorderView;
import com.fenriro.sdk.core.ui.widget.TitledImageView;
import com.google.android.material.tabs.TabLayout;

public final class MainScreenBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is kept apart from mainLayout, so the root may be a different view
     * from that ConstraintLayout.
     */
    public final View rootView;

    /**
     * The three AppCompatImageView fields share a type, so the constructor cannot catch a swap
     * between them.
     */
    public final AppCompatImageView backButton;
    public final AppCompatImageView closeButton;
    public final AppCompatImageView muteMicIcon;
    public final CameraGesturesView gesturesView;
    public final ConstraintLayout mainLayout;
    public final ItemPickerView effectPicker;
    /**
     * Five LinearLayout fields, spacer included, share a type; their constructor arguments are
     * spread far apart, so mixing them up still compiles.
     */
    public final LinearLayout bottomPanel;
    public final LinearLayoutCompat controlsLayout;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final LinearLayout topBar;
    public final TabLayout tabLayout;
    /**
     * Eleven fields share the TextView type. tabTitle is declared as AppCompatTextView, so a plain
     * TextView cannot be passed in its place.
     */
    public final TextView beautyText;
    public final TextView beautyValueText;
    public final TextView flashText;
    public final TextView greenScreenText;
    public final TextView lutValueText;
    public final TextView muteMicText;
    public final TextView recordText;
    public final TextView speedText;
    public final TextView timerText;

    public final TextView titleText;
    public final TimeLineRecorderView timeline;
    public final ImageView recordButtonIcon;
    /**
     * The two FrameLayouts, cameraContainer and previewContainer, are interchangeable as far as
     * the compiler is concerned.
     */
    public final FrameLayout cameraContainer;
    public final FrameLayout previewContainer;
    public final RecyclerView effectsRecycler;
    public final TextView nextText;
    /**
     * Fourteen TitledImageView fields follow, the largest group of one type, and the constructor
     * takes them out of declaration order.
     */
    public final TitledImageView beautyButton;
    public final TitledImageView closeEffectsButton;
    public final TitledImageView confirmButton;
    public final TitledImageView effectsButton;
    public final TitledImageView flashButton;
    public final TitledImageView flipButton;
    public final TitledImageView galleryButton;
    public final TitledImageView greenScreenButton;
    public final TitledImageView lutButton;
    public final TitledImageView musicButton;
    public final TitledImageView pipButton;
    public final TitledImageView speedButton;
    public final TitledImageView switchCameraButton;
    public final TitledImageView timerButton;
    /**
     * Typed as a plain View, unlike recordButtonIcon, which is an ImageView.
     */
    public final View recordButton;
    public final AppCompatTextView tabTitle;
    /**
     * The beauty and LUT seek bars share a type and are paired by name only with beautyValueText
     * and lutValueText.
     */
    public final AppCompatSeekBar beautySeekBar;
    public final AppCompatSeekBar lutSeekBar;
    public final LinearLayout spacer;
    public final CustomIconsContainerLayout iconsContainer;
    /**
     * The start and end guidelines share a type; assignment is by parameter name, so their order
     * at the call site matters.
     */
    public final Guideline startGuide;
    public final Guideline endGuide;

    /**
     * Parameters follow a different order from the field declarations. Each value is bound by its
     * parameter name, so a call must match this list exactly rather than the field order.
     */
    public MainScreenBinding(View view, 
                              LinearLayout topBar, 
                              AppCompatImageView closeButton, 
                              TextView titleText, 
                              LinearLayout leftPanel, 
                              LinearLayout rightPanel, 
                              RecyclerView effectsRecycler, 
                              CameraGesturesView gesturesView, 
                              TitledImageView galleryButton, 
                              TitledImageView flashButton, 
                              TextView flashText, 
                              TitledImageView beautyButton, 
                              TextView beautyText, 
                              AppCompatImageView muteMicIcon, 
                              TextView muteMicText, 
                              TitledImageView musicButton, 
                              TitledImageView greenScreenButton, 
                              TextView greenScreenText, 
                              TitledImageView speedButton, 
                              LinearLayout spacer, 
                              TitledImageView timerButton, 
                              TitledImageView effectsButton, 
                              ImageView recordButtonIcon, 
                              TitledImageView switchCameraButton, 
                              View recordButton, 
                              TitledImageView flipButton, 
                              TextView recordText, 
                              TitledImageView pipButton, 
                              FrameLayout cameraContainer, 
                              TextView timerText, 
                              TextView speedText, 
                              TitledImageView lutButton, 
                              LinearLayout bottomPanel, 
                              ItemPickerView effectPicker, 
                              TitledImageView closeEffectsButton, 
                              TimeLineRecorderView timeline, 
                              TitledImageView confirmButton, 
                              FrameLayout previewContainer, 
                              CustomIconsContainerLayout iconsContainer, 
                              AppCompatImageView backButton, 
                              Guideline startGuide, 
                              Guideline endGuide, 
                              ConstraintLayout mainLayout, 
                              TextView nextText, 
                              AppCompatSeekBar beautySeekBar, 
                              TextView beautyValueText, 
                              LinearLayoutCompat controlsLayout, 
                              AppCompatSeekBar lutSeekBar, 
                              TextView lutValueText, 
                              TabLayout tabLayout, 
                              AppCompatTextView tabTitle, 
                              ImageTextBinding imageTextBinding) {
        this.rootView = view;
        this.topBar = topBar;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.effectsRecycler = effectsRecycler;
        this.gesturesView = gesturesView;
        this.galleryButton = galleryButton;
        this.flashButton = flashButton;
        this.flashText = flashText;
        this.beautyButton = beautyButton;
        this.beautyText = beautyText;
        this.muteMicIcon = muteMicIcon;
        this.muteMicText = muteMicText;
        this.musicButton = musicButton;
        this.greenScreenButton = greenScreenButton;
        this.greenScreenText = greenScreenText;
        this.speedButton = speedButton;
        this.timerButton = timerButton;
        this.effectsButton = effectsButton;
        this.recordButtonIcon = recordButtonIcon;
        this.switchCameraButton = switchCameraButton;
        this.recordButton = recordButton;
        this.flipButton = flipButton;
        this.recordText = recordText;
        this.pipButton = pipButton;
        this.cameraContainer = cameraContainer;
        this.timerText = timerText;
        this.speedText = speedText;
        this.lutButton = lutButton;
        this.bottomPanel = bottomPanel;
        this.effectPicker = effectPicker;
        this.closeEffectsButton = closeEffectsButton;
        this.timeline = timeline;
        this.confirmButton = confirmButton;
        this.previewContainer = previewContainer;
        this.backButton = backButton;
        this.mainLayout = mainLayout;
        this.nextText = nextText;
        this.beautySeekBar = beautySeekBar;
        this.beautyValueText = beautyValueText;
        this.controlsLayout = controlsLayout;
        this.lutSeekBar = lutSeekBar;
        this.lutValueText = lutValueText;
        this.tabLayout = tabLayout;
        this.tabTitle = tabTitle;
        this.spacer = spacer;
        this.iconsContainer = iconsContainer;
        this.startGuide = startGuide;
        this.endGuide = endGuide;
    }

    @Override
    public View getRoot() {
        // Returns the view passed first, whatever its concrete type.
        return rootView;
    }
}
