package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.misavia.learning.R;

import app.text.design.RotatedDesignBase;
import x10.l_2;
import utils.AssetItemList;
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
import ly.img.android.pesdk.ui.panels.item.a0_2;
import ly.img.android.pesdk.ui.panels.item.l0_2;
import ly.img.android.pesdk.ui.panels.item.m0_2;
import ly.img.android.pesdk.ui.panels.item.v0_2;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.d0_2;
import ly.img.android.pesdk.utils.k_2;

/**
 * Panel for choosing a text design and running quick actions on the text design layer held in
 * layerListSettings.v. The list contents come from uiConfig and are bound in onAttached.
 */
public class LegacyObviLixOptionToolPanel extends AbstractToolPanel {
  public final LayerListSettings layerListSettings;
  public final UiConfigObviLix uiConfig;
  public final AssetConfig assetConfig;
  public final UiStateObviLix uiState;
  public HorizontalListView optionList;
  public AssetItemList<m0_2> optionItemLookup;
  public ItemAdapter optionAdapter;
  public HorizontalListView quickOptionList;
  public k_2 quickOptions;
  public ItemAdapter quickOptionAdapter;
  public ObviLixLayerSettings obviLixSettings;

  @Keep
  public LegacyObviLixOptionToolPanel(StateHandler stateHandler) {
    super(stateHandler);
    layerListSettings = getStateHandler().i0(LayerListSettings.class);
    uiConfig = getStateHandler().i0(UiConfigObviLix.class);
    assetConfig = getStateHandler().i0(AssetConfig.class);
    uiState = getStateHandler().j(UiStateObviLix.class);
  }

  @Override
  public final Animator createExitAnimator(View rootView) {
    AnimatorSet transitionSet = new AnimatorSet();
    transitionSet.playTogether(
        ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f),
        ObjectAnimator.ofFloat(rootView, "translationY", 0f, optionList.getHeight())
    );
    transitionSet.addListener(new d0_2(rootView));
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
    transitionSet.addListener(new d0_2(optionList, quickOptionList));
    transitionSet.setDuration(300);
    return transitionSet;
  }

  /**
   * Returns null whenever v is not a text design layer. Unlike the obviLixSettings field, this
   * never returns a stale layer.
   */
  public final ObviLixLayerSettings getObviLixSettings() {
    AbsLayerSettings layer = layerListSettings.v;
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
  public final void onAttached(Context context, View rootView) {
    super.onAttached(context, rootView);

    optionItemLookup = uiConfig.F();

    optionList = rootView.findViewById(R.id.optionList);
    quickOptionList = rootView.findViewById(R.id.quickOptionList);

    optionAdapter = new ItemAdapter();
    optionAdapter.setItems(optionItemLookup);
    optionAdapter.itemClickListener = new OptionItemClickListener();

    AbsLayerSettings layer = layerListSettings.v;
    if (layer instanceof ObviLixLayerSettings) {
      obviLixSettings = (ObviLixLayerSettings) layer;
    }

    // The selection is applied to optionAdapter before the adapter is attached to optionList
    // further down.
    setSelection();

    if (quickOptionList != null) {
      // The quick options are the first property in UiConfigObviLix.A, read through the
      // delegate u.
      l_2<Object> quickOptionsProperty = UiConfigObviLix.A[0];
      quickOptions = (k_2) uiConfig.u.g(uiConfig, quickOptionsProperty);

      quickOptionAdapter = new ItemAdapter();
      quickOptionAdapter.setItems(quickOptions);
      quickOptionAdapter.itemClickListener = new QuickOptionClickListener();
      quickOptionList.setAdapter(quickOptionAdapter);

      // Each l0_2 item's g flag is seeded from v0() of the current layer, so the toggle shows the
      // layer's state when the panel opens.
      for (a0_2 quickItem : (k_2<a0_2>) quickOptions) {
        if (quickItem instanceof l0_2) {
          ((l0_2) quickItem).g = obviLixSettings.v0();
        }
      }
    }

    if (optionList != null) {
      optionList.setAdapter(optionAdapter);
    }
  }

  @Override
  public final int onBeforeDetach(View rootView, boolean isPopDetach) {
    // The layer is looked up again rather than taken from the field, so M(false, true) only
    // reaches a layer that is still in v.
    ObviLixLayerSettings textText = getObviLixSettings();
    if (textText != null) {
      textText.M(false, true);
    }
    return super.onBeforeDetach(rootView, isPopDetach);
  }

  @Override
  public final void onDetached() {

  }

  @Override
  public final void refresh() {
    // If v is not a text design layer, the previous obviLixSettings and its selection are left
    // as they are.
    AbsLayerSettings layer = layerListSettings.v;
    if (layer instanceof ObviLixLayerSettings) {
      this.obviLixSettings = (ObviLixLayerSettings) layer;
      setSelection();
    }
  }

  public final void setSelection() {
    if (obviLixSettings != null) {
      // Matching ignores the version part of the id.
      String id = obviLixSettings.t0().getIdWithoutVersion();
      m0_2 item = optionItemLookup.findById(id);

      optionAdapter.setSelection(item);
      optionList.scrollItemToVisibleArea(item);
    }
  }

  /**
   * Only d == 1 items change state, becoming the negation of K on v. Every v0_2 item is redrawn
   * through k, whether or not it changed.
   */
  public final void updateToggleItems() {
    if (quickOptions != null) {
      for (a0_2 baseOption : (k_2<a0_2>) quickOptions) {
        if (baseOption instanceof v0_2) {
          v0_2 item = (v0_2) baseOption;
          switch (item.d) {
            case 1:
              item.e = !layerListSettings.K(layerListSettings.v);
              break;
          }

          quickOptionAdapter.updateItem(item);
        }
      }
    }
  }

  public final void updateUndoRedoItems(HistoryState historyState) {
    if (quickOptions != null) {
      for (a0_2 baseOption : (k_2<a0_2>) quickOptions) {
        if (baseOption instanceof v0_2) {
          v0_2 item = (v0_2) baseOption;
          switch (item.d) {
            case 4:
            case 3:
              // Item 4, which redoes on click, is enabled by F(1). Item 3, which undoes, is
              // enabled by G(1).
              boolean hasUndo = (item.d == 4 && historyState.F(1))
                  || (item.d == 3 && historyState.G(1));
              item.e = hasUndo;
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
   * Dispatches on d: 0 toggles invert, 1 runs G then saveLocalState, 2 runs M then saveEndState, 3
   * undoes, 4 redoes, 5 calls F on UiStateMenu.
   */
  public final class QuickOptionClickListener implements ItemAdapter.ItemClickListener {
    @Override
    public final void onItemClick(ly.img.android.pesdk.ui.adapter.AdapterItem item) {
      a0_2 baseOption = (a0_2) item;
      switch (baseOption.d) {
        case 0:
          l0_2 invertItem = (l0_2) baseOption;
          ObviLixLayerSettings textText = obviLixSettings;
          boolean inverted = !textText.v0();
          // Writes the flipped v0() through the A0[2] property, then calls e with the INVERT key.
          // The icon's g is re-read from the layer afterwards instead of reusing the local flag.
          l_2<Object> invertProperty = ObviLixLayerSettings.A0[2];
          textText.u0.h(textText, invertProperty, inverted);
          textText.e("ObviLixLayerSettings.INVERT", false);
          invertItem.g = obviLixSettings.v0();
          quickOptionAdapter.updateItem(invertItem);
          break;
        case 1:
          ObviLixLayerSettings textText2 = getObviLixSettings();
          if (textText2 != null) {
            layerListSettings.G(textText2);
            saveLocalState();
          }
          break;
        case 2:
          ObviLixLayerSettings textText3 = getObviLixSettings();
          if (textText3 != null) {
            layerListSettings.M(textText3);
            saveEndState();
          }
          break;
        case 3:
          undoLocalState();
          break;
        case 4:
          redoLocalState();
          break;
        case 5:
          getStateHandler().j(UiStateMenu.class).F("imgly_tool_text_design");
          break;
      }
    }
  }

  public final class OptionItemClickListener implements ItemAdapter.ItemClickListener {
    @Override
    public final void onItemClick(ly.img.android.pesdk.ui.adapter.AdapterItem item) {
      // Nothing changes unless both the layer in v and the resolved design asset exist.
      m0_2 clearItem = (m0_2) item;
      ObviLixLayerSettings textText = getObviLixSettings();
      RotatedDesignBase src = (RotatedDesignBase) clearItem.d(assetConfig.H(RotatedDesignBase.class));
      if (textText != null && src != null) {
        uiState.j = src.getId();
        l_2<Object> configProperty = ObviLixLayerSettings.A0[3];
        textText.v0.h(textText, configProperty, src);
        textText.e("ObviLixLayerSettings.CONFIG", false);

        // nanoTime is monotonic, so picking the same design again still passes a new, larger value
        // to x0.
        textText.x0(System.nanoTime());
        saveLocalState();
      }
    }
  }
}
