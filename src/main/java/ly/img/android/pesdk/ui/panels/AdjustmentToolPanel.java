/*
 * Lets the user change colour adjustments: a list of adjustment items chooses which
 * ColorAdjustmentSettings property a SeekSlider edits, and an optional second list offers undo and
 * redo. A click goes through onItemClick, which sets seekMode. It then goes through applySeekMode,
 * which converts the stored value into slider units, sets the slider range and animates the slider
 * in or out. Slider moves come back through onProgressChanged, which converts slider units back
 * into stored values. seekMode is the state these methods share: 2 means nothing is selected and
 * 14 means reset.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Keep;

import com.misavia.learning.R;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.AdapterItem;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.BaseOption;
import ly.img.android.pesdk.ui.panels.item.FloatRangeItem;
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import ly.img.android.pesdk.utils.PanelAnimatorListener;

/**
 * This {@link AdjustmentToolPanel} is for the use of color adjustment {@link ColorAdjustmentSettings}.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class AdjustmentToolPanel extends AbstractToolPanel implements SeekSlider.OnSeekBarChangeListener, ItemAdapter.ItemClickListener {
    /**
     * Does know what options are selectable
     */
    public final UiConfigAdjustment uiConfig;
    /**
     * The current color adjustment settings of the UI
     */
    public final ColorAdjustmentSettings adjustmentSettings;
    /**
     * current selected seekMode, 2 means that no adjustment is selected
     */
    public int seekMode = 2;
    /**
     * The option list widget
     */
    public HorizontalListView optionListView;
    /**
     * The option list adapter
     */
    public ItemAdapter optionAdapter;
    /**
     * The undo redo option list widget
     */
    public HorizontalListView quickOptionListView;
    /**
     * The undo redo option list adapter
     */
    public ItemAdapter quickOptionAdapter;
    /**
     * List of undo/redo items
     */
    public DataSourceIdItemList quickOptions;
    /**
     * The color adjustment SeekSlider widget
     */
    public SeekSlider seekSlider;

    @Keep
    public AdjustmentToolPanel(StateHandler stateHandler) {
        // The settings model and UI config are taken from the state handler here, before any view
        // exists. Every view field stays null until onAttached runs.
        super(stateHandler);

        // Settings
        adjustmentSettings = stateHandler.getStateModel(ColorAdjustmentSettings.class);
        uiConfig = stateHandler.getStateModel(UiConfigAdjustment.class);
    }

    // Fades the panel out while sliding it down by the option list's current height, over 300 ms.
    // optionListView must already be bound by onAttached.
    @Override
    public final Animator createExitAnimator(View view) {
        AnimatorSet as = new AnimatorSet();

        as.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1, 0),
                ObjectAnimator.ofFloat(view, "translationY", 0, optionListView.getHeight())
        );

        as.addListener(new PanelAnimatorListener(view));
        as.setDuration(300);
        return as;
    }

    @Override
    public final Animator createShowAnimator(View view) {
        AnimatorSet as = new AnimatorSet();

        as.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1),
                ObjectAnimator.ofFloat(view, "translationY", optionListView.getHeight(), 0)
        );

        as.addListener(new PanelAnimatorListener(view));
        // The duration is 0 when the UI menu state names this adjustment tool as the initial tool,
        // so the panel then appears at once. Otherwise it takes 300 ms, the same as the exit
        // animation.
        as.setDuration(
                "imgly_tool_adjustment".equals(
                        getStateHandler().getStateModel(UiStateMenu.class).getInitialToolId()) ? 0 : 300);
        return as;
    }

    @Override
    public final void onAttached(Context context, View view) {
        super.onAttached(context, view);

        optionListView = view.findViewById(R.id.optionList);
        optionAdapter = new ItemAdapter();
        // The adapter holds uiConfig.toolItems directly. Each item is a FloatRangeItem whose id is
        // matched against seekMode and whose min and max bound the slider range.
        optionAdapter.setItems(uiConfig.toolItems);
        optionAdapter.itemClickListener = this;
        optionListView.setAdapter(optionAdapter);

        quickOptionListView = view.findViewById(R.id.quickOptionList);
        // The undo/redo list is optional in the layout. When it is absent, quickOptions and
        // quickOptionAdapter stay null and updateItemStates does nothing.
        if (quickOptionListView != null) {
            quickOptionAdapter = new ItemAdapter();
            quickOptions = uiConfig.actionItems;
            quickOptionAdapter.setItems(quickOptions);
            quickOptionAdapter.itemClickListener = new UndoRedoClickListener();
            quickOptionListView.setAdapter(quickOptionAdapter);
        }

        seekSlider = view.findViewById(R.id.seekBar);
        // The slider is hidden at once and only positioned in the posted runnable, because a
        // view's height is 0 before layout. The runnable moves the slider and the quick option
        // list down by the slider height, the same offset applySeekMode animates from and back to.
        seekSlider.setAlpha(0);
        seekSlider.setOnSeekBarChangeListener(this);
        seekSlider.post(new Runnable() {
            @Override
            public void run() {
                seekSlider.setAlpha(0);
                seekSlider.setTranslationY(seekSlider.getHeight());
                if (quickOptionListView != null) {
                    quickOptionListView.setTranslationY(seekSlider.getHeight());
                }
            }
        });

        // seekMode lives on the panel instance, so when the view is attached again with an
        // adjustment still selected, the matching item is reselected, scrolled into view and the
        // slider restored. If no item has that id, nothing is restored. Modes 2 and 14 show no
        // slider, so they are skipped.
        if (seekMode != 2 && seekMode != 14) {
            for (int i = 0; i < uiConfig.toolItems.size(); i++) {
                FloatRangeItem item = uiConfig.toolItems.get(i);
                if (item.id == seekMode) {
                    optionAdapter.setSelection(item);
                    optionListView.scrollToPosition(i);
                    applySeekMode();
                    break;
                }
            }
        }
    }

    @Override
    public final void onDetached() {
        // Unhooks the slider so later callbacks no longer write adjustment values. The null check
        // covers a detach that comes before any attach.
        if (seekSlider != null)
            seekSlider.setOnSeekBarChangeListener(null);
    }

    @Override
    public final void onItemClick(AdapterItem adapterItem) {
        // The cast relies on the option adapter holding only the FloatRangeItems set in
        // onAttached.
        FloatRangeItem selectedMode = (FloatRangeItem) adapterItem;

        // Clear all settings
        if (selectedMode.id == 14) {
            // Reset all options and deselect selection
            adjustmentSettings.contrastDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[0], 1f);
            // Contrast is reset to 1 above because it is stored as a factor around 1, while the
            // other eleven properties are reset to 0. The DELEGATED_PROPERTIES indices are the
            // same ones used in applySeekMode and onProgressChanged.
            adjustmentSettings.brightnessDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[1], 0f);
            adjustmentSettings.saturationDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[2], 0f);
            adjustmentSettings.exposureDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[3], 0f);
            adjustmentSettings.hueDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[4], 0f);
            adjustmentSettings.shadowsDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[5], 0f);
            adjustmentSettings.highlightsDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[6], 0f);
            adjustmentSettings.temperatureDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[7], 0f);
            adjustmentSettings.sharpnessDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[8], 0f);
            adjustmentSettings.fadeDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[9], 0f);
            adjustmentSettings.grainDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[10], 0f);
            adjustmentSettings.vignetteDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[11], 0f);
            // Reset is an action rather than a slider mode, so its item is deselected straight
            // away.
            optionAdapter.setSelection(null);
        }

        // Clicking the selected item again toggles it off. Example: seekMode is 12 and brightness
        // (12) is clicked, so changed is false, seekMode becomes 2, the selection is cleared and
        // the slider hides. Clicking reset from another mode sets seekMode to 14, and a second
        // reset click sets it to 2; both hide the slider.
        boolean changed = seekMode != selectedMode.id;
        seekMode = changed ? selectedMode.id : 2;
        if (!changed) {
            optionAdapter.setSelection(null);
        }

        applySeekMode();
    }

    @SuppressWarnings("ConstantConditions")
    public final void applySeekMode() {
        float progress = 0;
        float value = 0;
        boolean showSeek = true;
        switch (seekMode) {
            // No adjustment selected
            case 2:
            // Reset
            case 14:
                // The local state is saved every time the slider is hidden through mode 2 or 14.
                saveLocalState();
                showSeek = false;
                break;

            // Brightness
            case 12:
                // Each editable mode snaps the slider at 0, which in slider units is the value the
                // reset action writes for every property.
                seekSlider.setSnapValue(0f);
                value = ((Number) adjustmentSettings.brightnessDelegate.getValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[1])).floatValue();
                break;
            // Sharpness
            case 15:
                seekSlider.setSnapValue(0f);
                value = adjustmentSettings.getSharpnessValue();
                break;
            // Saturation
            case 13:
                seekSlider.setSnapValue(0f);
                value = ((Number) adjustmentSettings.saturationDelegate.getValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[2])).floatValue();
                break;
            // Contrast
            case 3:
                seekSlider.setSnapValue(0f);
                // Contrast is stored as 1 + v for a positive slider value v and as 1 + v/2 for a
                // negative one, so this inverts that mapping. Example: stored 0.75 gives -0.25,
                // which is not above 0, so it is divided by 0.5 to give slider value -0.5.
                value = ((Number) adjustmentSettings.contrastDelegate.getValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[0])).floatValue() - 1;
                if (!(value > 0)) {
                    value /= 0.5f;
                }
                break;
            // Highlights
            case 5:
                seekSlider.setSnapValue(0f);
                value = ((Number) adjustmentSettings.highlightsDelegate.getValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[6])).floatValue();
                // Positive highlights are stored at twice the slider value, so they are halved
                // here. Example: stored 0.6 gives slider value 0.3, while stored -0.3 stays -0.3.
                if (value > 0) {
                    value /= 2;
                }
                break;
            // Exposure
            case 11:
                seekSlider.setSnapValue(0f);
                // Exposure is stored at twice the slider value. Example: stored 1.0 gives slider
                // value 0.5.
                value = ((Number) adjustmentSettings.exposureDelegate.getValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[3])).floatValue() / 2;
                break;
            // Shadows
            case 10:
                seekSlider.setSnapValue(0f);
                value = ((Number) adjustmentSettings.shadowsDelegate.getValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[5])).floatValue();
                break;
            // Hue
            case 4:
                seekSlider.setSnapValue(0f);
                value = adjustmentSettings.getHueValue();
                break;
            // Temperature
            case 9:
                seekSlider.setSnapValue(0f);
                value = ((Number) adjustmentSettings.temperatureDelegate.getValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[7])).floatValue();
                break;
            // Fade
            case 6:
                seekSlider.setSnapValue(0f);
                value = ((Number) adjustmentSettings.fadeDelegate.getValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[9])).floatValue();
                break;
            // Grain
            case 7:
                seekSlider.setSnapValue(0f);
                value = ((Number) adjustmentSettings.grainDelegate.getValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[10])).floatValue();
                break;
            // Vignette
            case 8:
                seekSlider.setSnapValue(0f);
                value = ((Number) adjustmentSettings.vignetteDelegate.getValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[11])).floatValue();
                break;
            default:
                // Any seekMode outside the listed ids is rejected before the slider is touched.
                throw new RuntimeException("Unsupported SeekMode " + seekMode);
        }

        // The position is read as a fraction before min and max change and set back afterwards, so
        // changing the range does not make the slider jump. The value animation then moves it to
        // the converted value.
        progress = seekSlider.getPercentageProgress();

        FloatRangeItem modeItem = null;
        // Finds the item with the current id. modeItem stays null if uiConfig has no such item,
        // and the default range is used.
        for (FloatRangeItem item : uiConfig.toolItems) {
            if (item.id == seekMode) {
                modeItem = item;
                break;
            }
        }

        // The range falls back to -1..1 when there is no item or its limits are equal or inverted.
        // For example, min 1 and max 1 is logged and replaced by -1..1.
        seekSlider.setSteps(1024);
        if (modeItem == null) {
            seekSlider.setMin(-1.0f);
            seekSlider.setMax(1.0f);
        } else if (modeItem.minValue < modeItem.maxValue) {
            seekSlider.setMin(modeItem.minValue);
            seekSlider.setMax(modeItem.maxValue);
        } else {
            Log.i("IMGLY", "Adjustment limit of " + modeItem.getName() + "ignored because `min` is bigger or equal `max`");
            seekSlider.setMin(-1.0f);
            seekSlider.setMax(1.0f);
        }

        seekSlider.setPercentageProgress(progress);


        // Show animation
        AnimatorSet as = new AnimatorSet();
        // The value animates from the slider's current value to the converted one. That target is
        // 0 in modes 2 and 14, where onProgressChanged writes nothing. Alpha and translation show
        // or hide the slider, and the quick option list starts from the slider's own offset so the
        // two move together.
        as.playTogether(
                ObjectAnimator.ofFloat(seekSlider, "value", seekSlider.getValue(), value),
                ObjectAnimator.ofFloat(seekSlider, "alpha", seekSlider.getAlpha(), showSeek ? 1f : 0f),
                ObjectAnimator.ofFloat(seekSlider, "translationY", seekSlider.getTranslationY(),
                        showSeek ? 0 : seekSlider.getHeight()),
                ObjectAnimator.ofFloat(quickOptionListView, "translationY", seekSlider.getTranslationY(),
                        showSeek ? 0 : seekSlider.getHeight())
        );
        if (showSeek) {
            int[] xy = new int[2];
            seekSlider.getLocationOnScreen(xy);

            // Subtracting the current translation gives the slider's top on screen at translation
            // 0, where the show animation ends. -1 is passed when the slider is hidden.
            updateStageOverlapping((int) (xy[1] - seekSlider.getTranslationY()));
        } else {
            updateStageOverlapping(-1);
        }

        as.addListener(new PanelAnimatorListener(seekSlider));
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.setDuration(300);
        as.start();
    }

    @Override
    public final void onProgressChanged(SeekSlider slider, float value) {
        switch (seekMode) {

            // Brightness
            case 12:
                adjustmentSettings.brightnessDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[1], value);
                break;
            // Sharpness
            case 15:
                adjustmentSettings.sharpnessDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[8], value);
                break;
            // Hue
            case 4:
                adjustmentSettings.hueDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[4], value);
                break;
            // Temperature
            case 9:
                adjustmentSettings.temperatureDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[7], value);
                break;
            // Contrast
            case 3:
                // Example: slider -0.5 becomes -0.25, so contrast is stored as 0.75; slider 0.5
                // stores contrast 1.5.
                value = value > 0 ? value : value * 0.5f;
                adjustmentSettings.contrastDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[0], 1 + value);
                break;
            // Highlights
            case 5:
                // Example: slider 0.3 stores highlights 0.6, and slider -0.3 stores -0.3.
                value = value > 0 ? 2 * value : value;
                adjustmentSettings.highlightsDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[6], value);
                break;
            // Exposure
            case 11:
                // Example: slider 0.5 stores exposure 1.0, the inverse of the halving in
                // applySeekMode.
                adjustmentSettings.exposureDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[3], value * 2);
                break;
            // Shadows
            case 10:
                adjustmentSettings.shadowsDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[5], value);
                break;
            // Fade
            case 6:
                adjustmentSettings.fadeDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[9], value);
                break;
            // Grain
            case 7:
                adjustmentSettings.grainDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[10], value);
                break;
            // Vignette
            case 8:
                adjustmentSettings.vignetteDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[11], value);
                break;
            // Saturation
            case 13:
                adjustmentSettings.saturationDelegate.setValue(adjustmentSettings, ColorAdjustmentSettings.DELEGATED_PROPERTIES[2], value);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekSlider slider) {
        // Saves when the finger lifts, not on each onProgressChanged call during a drag.
        saveLocalState();
    }

    // Handles the quick option list: id 0 undoes and id 1 redoes, matching the ids in
    // updateItemStates. Other ids are ignored.
    public final class UndoRedoClickListener implements ItemAdapter.ItemClickListener {
        @Override
        public final void onItemClick(AdapterItem item) {
            BaseOption option = (BaseOption) item;
            switch (option.id) {
                // Undo
                case 0:
                    undoLocalState();
                    break;
                // Redo
                case 1:
                    redoLocalState();
                    break;
            }
        }
    }

    @Override
    public final Class<? extends Settings>[] getHistorySettings() {
        // ColorAdjustmentSettings is the only settings class this panel reports for its history.
        return new Class[]{ColorAdjustmentSettings.class};
    }

    @SuppressWarnings("unchecked")
    public final void updateItemStates(HistoryState history) {
        if (quickOptions != null) {
            for (BaseOption option : (ArrayList<BaseOption>) quickOptions) {
                if (option instanceof QuickOptionItem3) {
                    QuickOptionItem3 quickOption3 = (QuickOptionItem3) option;
                    // Mode 1 is redo, mode 0 is undo
                    quickOption3.enabled =
                            ((quickOption3.id == 1 && history.canRedo(1))
                                    || (quickOption3.id == 0 && history.canUndo(1)));
                    // Refreshes just this entry in the adapter so the new enabled flag is shown.
                    quickOptionAdapter.updateItem(quickOption3);
                }
            }
        }
    }

    @Override
    public final int getLayoutResource() {
        return R.layout.imgly_panel_tool_adjust;
    }
}
