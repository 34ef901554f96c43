package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.misavia.learning.R;

import java.util.Collections;

import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.AdapterItem;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.BaseOption;
import ly.img.android.pesdk.ui.panels.item.BrushColorItem;
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.utils.PanelAnimatorListener;
import paint.PaintChunk;

/**
 * The brush tool: while it is open, touches on the image paint strokes with the brush's size,
 * hardness and colour ({@link BrushSettings}, which is also the brush layer). Its options open the
 * brush colour panel and set the size and the hardness on the slider; its quick options delete the
 * painting, bring it to the front, and undo and redo strokes.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class BrushToolPanel extends AbstractToolPanel implements SeekSlider.OnSeekBarChangeListener, ItemAdapter.ItemClickListener {
    public static final String TOOL_ID = "imgly_tool_brush";
    /** The tool of the brush colour panel. */
    public static final String COLOR_TOOL_ID = "imgly_tool_brush_color";

    public final UiConfigBrush uiConfig;
    public final BrushSettings brushSettings;
    public final LayerListSettings layerListSettings;
    public final UiStateMenu menuState;
    /**
     * The option the slider sets: 1 the size, 5 the hardness, -1 none (the slider is hidden).
     */
    public int seekMode = -1;
    public HorizontalListView optionListView;
    public ItemAdapter optionAdapter;
    public HorizontalListView quickOptionListView;
    public ItemAdapter quickOptionAdapter;
    /** The size and hardness slider, gone while no option is chosen. */
    public SeekSlider seekSlider;

    @Keep
    public BrushToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        brushSettings = stateHandler.getStateModel(BrushSettings.class);
        uiConfig = stateHandler.getStateModel(UiConfigBrush.class);
        layerListSettings = stateHandler.getStateModel(LayerListSettings.class);
        menuState = stateHandler.getStateModel(UiStateMenu.class);
    }

    @Override
    public final int getLayoutResource() {
        return R.layout.imgly_panel_tool_brush;
    }

    /** The strokes live in the brush settings, and the brush layer in the layer list. */
    @Override
    public final Class<?>[] getHistorySettings() {
        return new Class<?>[]{LayerListSettings.class, BrushSettings.class};
    }

    @Override
    public final Animator createShowAnimator(View view) {
        AnimatorSet as = new AnimatorSet();
        as.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1),
                ObjectAnimator.ofFloat(view, "translationY", optionListView.getHeight(), 0)
        );
        as.addListener(new PanelAnimatorListener(view));
        as.setDuration(300);
        return as;
    }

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
    public final void onAttached(Context context, View view) {
        super.onAttached(context, view);

        // While the tool is open the brush layer is in the layer list and takes the touches. It
        // joins after the first history step, so cancelling the tool takes a new layer away again.
        brushSettings.setInEditMode(true);
        refreshBrushLayer();

        optionListView = view.findViewById(R.id.optionList);
        optionAdapter = new ItemAdapter();
        optionAdapter.setItems(uiConfig.getOptionList());
        optionAdapter.itemClickListener = this;
        optionListView.setAdapter(optionAdapter);
        updateColorItem();

        quickOptionListView = view.findViewById(R.id.quickOptionList);
        quickOptionAdapter = new ItemAdapter();
        quickOptionAdapter.setItems(uiConfig.getQuickOptionList());
        quickOptionAdapter.itemClickListener = new QuickOptionClickListener();
        quickOptionListView.setAdapter(quickOptionAdapter);

        seekSlider = view.findViewById(R.id.seekBar);
        seekSlider.setVisibility(View.GONE);
        seekSlider.setOnSeekBarChangeListener(this);
    }

    @Override
    public final void onDetached() {
        brushSettings.setInEditMode(false);
        brushSettings.setActive(false, true);
        if (seekSlider != null) {
            seekSlider.setOnSeekBarChangeListener(null);
        }
    }

    /**
     * Keeps the brush layer in the layer list and selected while the tool is open, also after an
     * undo took the layer list back to before it joined.
     */
    public final void refreshBrushLayer() {
        if (!isAttached()) {
            return;
        }
        if (!layerListSettings.getLayerSettingsList().contains(brushSettings)) {
            layerListSettings.addLayer(brushSettings);
        } else if (!brushSettings.isActiveLayer()) {
            brushSettings.setActive(true, true);
        }
    }

    /** The colour option shows the brush's colour. */
    public final void updateColorItem() {
        if (optionAdapter == null) {
            return;
        }
        for (Object item : uiConfig.getOptionList()) {
            if (item instanceof BrushColorItem) {
                ((BrushColorItem) item).setColor(brushSettings.getBrushColor());
                optionAdapter.updateItem((BrushColorItem) item);
            }
        }
    }

    @Override
    public final void onItemClick(AdapterItem item) {
        BaseOption option = (BaseOption) item;
        if (option instanceof BrushColorItem) {
            menuState.pushTool(COLOR_TOOL_ID);
            return;
        }
        // Choosing the option on the slider again hides the slider.
        seekMode = seekMode == option.id ? -1 : option.id;
        if (seekMode == -1) {
            optionAdapter.setSelection(null);
        }
        applySeekMode();
    }

    /** Shows the slider with the range and value of the chosen option, or hides it. */
    public final void applySeekMode() {
        switch (seekMode) {
            // Size
            case 1:
                seekSlider.setMin(uiConfig.getMinimumSize());
                seekSlider.setMax(uiConfig.getMaximumSize());
                seekSlider.setValue((float) brushSettings.getBrushSize());
                break;
            // Hardness
            case 5:
                seekSlider.setMin(uiConfig.getMinimumHardness());
                seekSlider.setMax(uiConfig.getMaximumHardness());
                seekSlider.setValue(brushSettings.getBrushHardness());
                break;
            default:
                break;
        }
        if (seekMode == -1) {
            Animator hide = ObjectAnimator.ofFloat(seekSlider, "alpha", seekSlider.getAlpha(), 0f);
            hide.addListener(new BrushPanelHideListener(this));
            hide.setDuration(300);
            hide.start();
        } else {
            seekSlider.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(seekSlider, "alpha", seekSlider.getAlpha(), 1f).setDuration(300).start();
        }
    }

    @Override
    public final void onProgressChanged(SeekSlider slider, float value) {
        switch (seekMode) {
            case 1:
                brushSettings.setBrushSize(value);
                break;
            case 5:
                brushSettings.setBrushHardness(value);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekSlider slider) {
    }

    /** Undo and redo are enabled by what the history of the panel's level holds. */
    public final void updateItemStates(HistoryState history) {
        if (quickOptionAdapter == null) {
            return;
        }
        for (Object item : uiConfig.getQuickOptionList()) {
            if (item instanceof QuickOptionItem3) {
                QuickOptionItem3 option = (QuickOptionItem3) item;
                if (option.id == 3) {
                    option.enabled = history.canUndo(getHistoryLevel());
                } else if (option.id == 2) {
                    option.enabled = history.canRedo(getHistoryLevel());
                }
                quickOptionAdapter.updateItem(option);
            }
        }
    }

    /** 7 deletes the painting, 6 brings it to the front, 3 undoes and 2 redoes. */
    public final class QuickOptionClickListener implements ItemAdapter.ItemClickListener {
        @Override
        public final void onItemClick(AdapterItem item) {
            switch (((BaseOption) item).id) {
                // Delete
                case 7:
                    brushSettings.getPainting().restoreState(Collections.<PaintChunk>emptyList());
                    saveLocalState();
                    break;
                // Bring to front
                case 6:
                    layerListSettings.removeLayer(brushSettings);
                    layerListSettings.addLayer(brushSettings);
                    saveLocalState();
                    break;
                // Undo
                case 3:
                    undoLocalState();
                    break;
                // Redo
                case 2:
                    redoLocalState();
                    break;
                default:
                    break;
            }
        }
    }
}
