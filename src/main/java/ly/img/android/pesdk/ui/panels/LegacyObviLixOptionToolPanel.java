package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.misavia.learning.R;

import app.text.design.RotatedDesignBase;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigObviLix;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateObviLix;
import ly.img.android.pesdk.ui.panels.item.BaseOption;
import ly.img.android.pesdk.ui.panels.item.InvertObviLixItem;
import ly.img.android.pesdk.ui.panels.item.ObviLixItem;
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.PanelAnimatorListener;
import ly.img.android.pesdk.utils.DataSourceArrayList;

/**
 * Panel for choosing a text design and running quick actions on the text design layer held in
 * layerListSettings.activeLayer. The list contents come from uiConfig and are bound in onAttached.
 */
public class LegacyObviLixOptionToolPanel extends AbstractToolPanel {
  public final LayerListSettings layerListSettings;
  public final UiConfigObviLix uiConfig;
  public final AssetConfig assetConfig;
  public final UiStateObviLix uiState;
  public HorizontalListView optionList;
  public DataSourceIdItemList<ObviLixItem> optionItemLookup;
  public ItemAdapter optionAdapter;
  public HorizontalListView quickOptionList;
  public DataSourceArrayList quickOptions;
  public ItemAdapter quickOptionAdapter;
  public ObviLixLayerSettings obviLixSettings;

  @Keep
  public LegacyObviLixOptionToolPanel(StateHandler stateHandler) {
    super(stateHandler);
    layerListSettings = getStateHandler().getStateModel(LayerListSettings.class);
    uiConfig = getStateHandler().getStateModel(UiConfigObviLix.class);
    assetConfig = getStateHandler().getStateModel(AssetConfig.class);
    uiState = getStateHandler().getStateModel(UiStateObviLix.class);
  }

  @Override
  public final Animator createExitAnimator(View rootView) {
    AnimatorSet transitionSet = new AnimatorSet();
    transitionSet.playTogether(
        ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f),
        ObjectAnimator.ofFloat(rootView, "translationY", 0f, optionList.getHeight())
    );
    transitionSet.addListener(new PanelAnimatorListener(rootView));
    transitionSet.setDuration(300);
    return transitionSet;
  }

  @Override
  public final Animator createShowAnimator(View rootView) {
    // This animates the two lists rather than the root. Both must be non-null here, even though
    // onAttached tolerates either being missing.
    AnimatorSet transitionSet = new AnimatorSet();
    transitionSet.playTogether(
        ObjectAnimator.ofFloat(optionList, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(quickOptionList, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(optionList, "translationY", optionList.getHeight(), 0f),
        ObjectAnimator.ofFloat(quickOptionList, "translationY", quickOptionList.getHeight(), 0f)
    );
    transitionSet.addListener(new PanelAnimatorListener(optionList, quickOptionList));
    transitionSet.setDuration(300);
    return transitionSet;
  }

  /**
   * Returns null whenever activeLayer is not a text design layer. Unlike the obviLixSettings field, this
   * never returns a stale layer.
   */
  public final ObviLixLayerSettings getObviLixSettings() {
    AbsLayerSettings layer = layerListSettings.activeLayer;
    if (layer instanceof ObviLixLayerSettings) {
      return (ObviLixLayerSettings) layer;
    }
    return null;
  }

  @Override
  public final Class<? extends Settings>[] getHistorySettings() {
    // Only LayerListSettings takes part in this panel's undo/redo history.
    return new Class[]{LayerListSettings.class};
  }

  @Override
  public void onAttached(Context context, View rootView) {
    super.onAttached(context, rootView);

    optionItemLookup = uiConfig.getObviLixList();

    optionList = rootView.findViewById(R.id.optionList);
    quickOptionList = rootView.findViewById(R.id.quickOptionList);

    optionAdapter = new ItemAdapter();
    optionAdapter.setItems(optionItemLookup);
    optionAdapter.itemClickListener = new OptionItemClickListener();

    AbsLayerSettings layer = layerListSettings.activeLayer;
    if (layer instanceof ObviLixLayerSettings) {
      obviLixSettings = (ObviLixLayerSettings) layer;
    } else {
      obviLixSettings = null;
    }

    // The selection is applied to optionAdapter before the adapter is attached to optionList
    // further down.
    setSelection();

    if (quickOptionList != null) {
      // The quick options are the first property of UiConfigObviLix.
      quickOptions = uiConfig.getQuickOptionList();

      quickOptionAdapter = new ItemAdapter();
      quickOptionAdapter.setItems(quickOptions);
      quickOptionAdapter.itemClickListener = new QuickOptionClickListener();
      quickOptionList.setAdapter(quickOptionAdapter);

      // Each invert item's flag is seeded from isInverted() of the current layer, so the toggle shows the
      // layer's state when the panel opens.
      for (BaseOption quickItem : (DataSourceArrayList<BaseOption>) quickOptions) {
        if (quickItem instanceof InvertObviLixItem && obviLixSettings != null) {
          ((InvertObviLixItem) quickItem).inverted = obviLixSettings.isInverted();
        }
      }
    }

    if (optionList != null) {
      optionList.setAdapter(optionAdapter);
    }
  }

  @Override
  public final int onBeforeDetach(View rootView, boolean isPopDetach) {
    // The layer is looked up again rather than taken from the field, so setActive(false, true)
    // only reaches a layer that is still the active one.
    ObviLixLayerSettings textText = getObviLixSettings();
    if (textText != null) {
      textText.setActive(false, true);
    }
    return super.onBeforeDetach(rootView, isPopDetach);
  }

  @Override
  public final void onDetached() {

  }

  @Override
  public final void refresh() {
    // If activeLayer is not a text design layer, the previous obviLixSettings and its selection are left
    // as they are.
    AbsLayerSettings layer = layerListSettings.activeLayer;
    if (layer instanceof ObviLixLayerSettings) {
      this.obviLixSettings = (ObviLixLayerSettings) layer;
      setSelection();
    }
  }

  public final void setSelection() {
    if (obviLixSettings != null) {
      // Matching ignores the version part of the id.
      String id = obviLixSettings.getObviLix().getIdWithoutVersion();
      ObviLixItem item = optionItemLookup.findById(id);

      optionAdapter.setSelection(item);
      optionList.scrollItemToVisibleArea(item);
    }
  }

  /**
   * Only id 1 items change state, becoming the negation of isTopLayer. Every QuickOptionItem3 is
   * redrawn through updateItem, whether or not it changed.
   */
  public final void updateToggleItems() {
    if (quickOptions != null) {
      for (BaseOption baseOption : (DataSourceArrayList<BaseOption>) quickOptions) {
        if (baseOption instanceof QuickOptionItem3) {
          QuickOptionItem3 item = (QuickOptionItem3) baseOption;
          switch (item.id) {
            case 1:
              item.enabled = !layerListSettings.isTopLayer(layerListSettings.activeLayer);
              break;
          }

          quickOptionAdapter.updateItem(item);
        }
      }
    }
  }

  public final void updateUndoRedoItems(HistoryState historyState) {
    if (quickOptions != null) {
      for (BaseOption baseOption : (DataSourceArrayList<BaseOption>) quickOptions) {
        if (baseOption instanceof QuickOptionItem3) {
          QuickOptionItem3 item = (QuickOptionItem3) baseOption;
          switch (item.id) {
            case 4:
            case 3:
              // Item 4, which redoes on click, is enabled by canRedo(1). Item 3, which undoes,
              // is enabled by canUndo(1).
              boolean hasUndo = (item.id == 4 && historyState.canRedo(1))
                  || (item.id == 3 && historyState.canUndo(1));
              item.enabled = hasUndo;
              break;
          }

          quickOptionAdapter.updateItem(item);
        }
      }
    }
  }

  @Override
  public final int getLayoutResource() {
    return R.layout.imgly_panel_tool_text_design_option;
  }

  /**
   * Dispatches on id: 0 toggles invert, 1 brings to front then saveLocalState, 2 removes (the
   * options close with the deselection, whose end step records the removal), 3 undoes, 4 redoes,
   * 5 pushes the text design tool on UiStateMenu.
   */
  public final class QuickOptionClickListener implements ItemAdapter.ItemClickListener {
    @Override
    public final void onItemClick(ly.img.android.pesdk.ui.adapter.AdapterItem item) {
      BaseOption baseOption = (BaseOption) item;
      switch (baseOption.id) {
        case 0:
          InvertObviLixItem invertItem = (InvertObviLixItem) baseOption;
          ObviLixLayerSettings textText = getObviLixSettings();
          if (textText != null) {
            boolean inverted = !textText.isInverted();
            // Writes the flipped isInverted(), then dispatches the INVERT key.
            // The icon's g is re-read from the layer afterwards instead of reusing the local flag.
            textText.setInverted(inverted);
            textText.dispatchEvent("ObviLixLayerSettings.INVERT", false);
            invertItem.inverted = textText.isInverted();
            quickOptionAdapter.updateItem(invertItem);
          }
          break;
        case 1:
          ObviLixLayerSettings textText2 = getObviLixSettings();
          if (textText2 != null) {
            layerListSettings.bringToFront(textText2);
            saveLocalState();
          }
          break;
        case 2:
          ObviLixLayerSettings textText3 = getObviLixSettings();
          if (textText3 != null) {
            layerListSettings.removeLayer(textText3);
          }
          break;
        case 3:
          undoLocalState();
          break;
        case 4:
          redoLocalState();
          break;
        case 5:
          getStateHandler().getStateModel(UiStateMenu.class).pushTool("imgly_tool_text_design");
          break;
      }
    }
  }

  public final class OptionItemClickListener implements ItemAdapter.ItemClickListener {
    @Override
    public final void onItemClick(ly.img.android.pesdk.ui.adapter.AdapterItem item) {
      // Nothing changes unless both the active layer and the resolved design asset exist.
      ObviLixItem clearItem = (ObviLixItem) item;
      ObviLixLayerSettings textText = getObviLixSettings();
      RotatedDesignBase src = (RotatedDesignBase) clearItem.getAsset(assetConfig.getAssets(RotatedDesignBase.class));
      if (textText != null && src != null) {
        uiState.setObviLixId(src.getId());
        textText.setObviLix(src);
        textText.dispatchEvent("ObviLixLayerSettings.CONFIG", false);

        // nanoTime is monotonic, so picking the same design again still passes a new, larger value
        // to setSeed.
        textText.setSeed(System.nanoTime());
        saveLocalState();
      }
    }
  }
}
