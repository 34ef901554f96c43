/*
 * Builds the main tool menu. On attach it fills a horizontal list with the configured tools. When
 * the layout has a quick-option list, it also fills that list with quick options whose enabled
 * flags mirror undo/redo history, video playback, mute and background-removal state. Tapping a
 * tool passes its id to the menu state. Tapping a quick option runs its action through the inner
 * click listener. refreshQuickOptions copies the current state into the quick options, but it can
 * only do so after onAttached has built them. The panel reports history level 0 and a list of
 * settings classes for history, leaving out any class that cannot be loaded.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.misavia.learning.R;

import java.util.ArrayList;
import java.util.Objects;

import helpers.ItemList;
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.AdapterItem;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.BaseOption;
import ly.img.android.pesdk.ui.panels.item.PanelItem;
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3;
import ly.img.android.pesdk.ui.panels.item.ToolItem;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.PanelAnimatorListener;

public class MenuToolPanel extends AbstractToolPanel implements ItemAdapter.ItemClickListener {
  public final UiStateMenu menuState;
  public final UiConfigMainMenu mainMenuConfig;
  public final VideoState videoState;
  public final TrimSettings trimSettings;
  public final HistoryState historyState;
  /**
   * Stays null when the inflated layout has no quickOptionList view, and then quickOptionAdapter
   * and quickOptions are never created either.
   */
  public RecyclerView quickOptionView;
  public ItemAdapter quickOptionAdapter;
  public boolean panelReady = false;
  /**
   * Assigned only in onAttached. refreshQuickOptions iterates it and does nothing while it is
   * null.
   */
  public ItemList<BaseOption> quickOptions;

  @Keep
  public MenuToolPanel(StateHandler stateHandler) {
    super(stateHandler);
    menuState = stateHandler.getStateModel(UiStateMenu.class);
    mainMenuConfig = stateHandler.getStateModel(UiConfigMainMenu.class);
    videoState = stateHandler.getStateModel(VideoState.class);
    trimSettings = stateHandler.getStateModel(TrimSettings.class);
    historyState = stateHandler.getStateModel(HistoryState.class);
  }

  @Override
  public final Animator createExitAnimator(final View panel) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(ObjectAnimator.ofFloat(panel, "alpha", 1, 0)
        , ObjectAnimator.ofFloat(panel, "translationY", 0, panel.getHeight()));
    animatorSet.addListener(new PanelAnimatorListener(panel));
    animatorSet.setDuration(300);
    return animatorSet;
  }

  @Override
  public final Animator createShowAnimator(final View panel) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(ObjectAnimator.ofFloat(panel, "alpha", 0, 1)
        , ObjectAnimator.ofFloat(panel, "translationY", panel.getHeight(), 0));
    animatorSet.addListener(new PanelAnimatorListener(panel));
    animatorSet.setDuration(0);
    return animatorSet;
  }

  @Override
  public final void onAttached(Context context, View view) {
    super.onAttached(context, view);

    UiConfigMainMenu menuSettings = getStateHandler().getStateModel(UiConfigMainMenu.class);

    HorizontalListView optionListView = view.findViewById(R.id.optionList);
    ItemAdapter optionListAdapter = new ItemAdapter();
    optionListAdapter.setItems(menuSettings.getToolList());
    // Tool clicks come back to this panel's onItemClick. Quick options get their own listener
    // below.
    optionListAdapter.itemClickListener = this;
    optionListView.setAdapter(optionListAdapter);

    quickOptionView = view.findViewById(R.id.quickOptionList);
    if (quickOptionView != null) {
      quickOptionAdapter = new ItemAdapter();
      ItemList<BaseOption> quickOptionList = new ItemList<>();
      quickOptionList.setItems(mainMenuConfig.getQuickOptionsList());
      // The provider is attached before load() runs, so load() already works with the listener in
      // place.
      quickOptionList.listener = new QuickOptionsProvider(this);
      quickOptionList.load();
      quickOptions = quickOptionList;
      quickOptionAdapter.setItems(quickOptionList);
      // A separate listener keeps quick-option taps apart from tool taps, which onItemClick casts
      // to ToolItem.
      ItemAdapter.ItemClickListener quickOptionListener = new QuickOptionClickListener();
      quickOptionAdapter.itemClickListener = quickOptionListener;
      quickOptionView.setAdapter(quickOptionAdapter);
    }

    // Called even when there is no quick-option list. It then returns at once because quickOptions
    // is still null.
    refreshQuickOptions();
  }

  public final void refreshQuickOptions() {
    if (quickOptions != null) {
      for (BaseOption baseOption : quickOptions) {
        // Only QuickOptionItem3 entries are updated. Other BaseOption kinds keep whatever enabled
        // flag they already had.
        if (baseOption instanceof QuickOptionItem3) {
          QuickOptionItem3 quickOption = (QuickOptionItem3) baseOption;
          // Option types: 0 undo, 1 redo, 2 play/pause, 3 mute, 4 background removal
          if (quickOption.id == 4) {
            // Background removal counts as disabled when its settings class cannot be loaded,
            // which shows up as NoClassDefFoundError.
            boolean enabled = false;
            try {
              BackgroundRemovalSettings removalSettings = this.getStateHandler().getStateModel(BackgroundRemovalSettings.class);
              enabled = removalSettings.isEnabled();
            } catch (NoClassDefFoundError ignored) {

            }
            quickOption.enabled = enabled;
          } else {
            // At most one term can match a given id. For example, id 0 is enabled only while
            // canUndo(0) is true, and any id outside 0–3 ends up disabled. The history level 0
            // passed here equals getHistoryLevel().
            quickOption.enabled = (quickOption.id == 1 && historyState.canRedo(0))
                || (quickOption.id == 0 && historyState.canUndo(0))
                || (quickOption.id == 3 && trimSettings.isMuted())
                || (quickOption.id == 2 && videoState.isPlayingNow());
          }
          // Each changed item is handed back to the adapter so the list shows its new enabled
          // flag.
          quickOptionAdapter.updateItem(quickOption);
        }
      }
    }
  }

  @Override
  public final void onItemClick(AdapterItem item) {
    // Every item in the tool list must be a ToolItem. A null item casts to null and is skipped by
    // the check below.
    PanelItem toolItem = (ToolItem) item;
    if (toolItem != null) {
      menuState.setTool(toolItem.getId());
    }
  }

  @Override
  public final int getLayoutResource() {
    return R.layout.imgly_panel_tool_menu;
  }

  @Override
  public final void onDetached() {
  }

  @Override
  public final int getHistoryLevel() {
    // Level 0 is also the level that refreshQuickOptions queries with canUndo and canRedo.
    return 0;
  }

  @Override
  public final Class<?>[] getHistorySettings() {
    // Each class is looked up separately, so settings missing from the build are left out as null
    ArrayList<Class<?>> defaultClasses = new ArrayList<>();
    Class<?> transformClass = null;
    try {
      transformClass = TransformSettings.class;
    } catch (NoClassDefFoundError ignored) {
    }
    // A missing class is added as null, so the list always holds 11 entries until the filtering
    // below.
    defaultClasses.add(transformClass);
    Class<?> colorAdjustmentClass = null;
    try {
      colorAdjustmentClass = ColorAdjustmentSettings.class;
    } catch (NoClassDefFoundError ignored) {
    }
    defaultClasses.add(colorAdjustmentClass);
    Class<?> filterClass = null;
    try {
      filterClass = FilterSettings.class;
    } catch (NoClassDefFoundError ignored) {
    }
    defaultClasses.add(filterClass);
    Class<?> audioOverlayClass = null;
    try {
      audioOverlayClass = AudioOverlaySettings.class;
    } catch (NoClassDefFoundError ignored) {
    }
    defaultClasses.add(audioOverlayClass);
    Class<?> backgroundRemovalClass = null;
    try {
      backgroundRemovalClass = BackgroundRemovalSettings.class;
    } catch (NoClassDefFoundError ignored) {
    }
    defaultClasses.add(backgroundRemovalClass);
    Class<?> trimClass = null;
    try {
      trimClass = TrimSettings.class;
    } catch (NoClassDefFoundError ignored) {
    }
    defaultClasses.add(trimClass);
    Class<?> layerListClass = null;
    try {
      layerListClass = LayerListSettings.class;
    } catch (NoClassDefFoundError ignored) {
    }
    defaultClasses.add(layerListClass);
    Class<?> focusClass = null;
    try {
      focusClass = FocusSettings.class;
    } catch (NoClassDefFoundError ignored) {
    }
    defaultClasses.add(focusClass);
    Class<?> overlayClass = null;
    try {
      overlayClass = OverlaySettings.class;
    } catch (NoClassDefFoundError ignored) {
    }
    defaultClasses.add(overlayClass);
    Class<?> frameClass = null;
    try {
      frameClass = FrameSettings.class;
    } catch (NoClassDefFoundError ignored) {
    }
    defaultClasses.add(frameClass);
    Class<?> brushClass = null;
    try {
      brushClass = BrushSettings.class;
    } catch (NoClassDefFoundError ignored) {
    }
    defaultClasses.add(brushClass);

    Class<?>[] classesFiltered;

    // In super low MinSDK versions we need this:
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // removeIf needs API 24 (N). Older devices take the manual two-pass path instead.
      defaultClasses.removeIf(Objects::isNull);
      // noinspection SuspiciousToArrayCall
      classesFiltered = defaultClasses.toArray(new Class<?>[0]);
    } else {
      // remove empty items
      int count = 0;
      // The first pass counts the non-null entries so the array can be sized exactly. For example,
      // with 2 of the 11 classes missing, count is 9.
      for (Class<?> ignored : defaultClasses) {
        //noinspection ConstantConditions
        if (ignored != null) {
          count++;
        }
      }
      // And copy not empty items
      classesFiltered = new Class<?>[count];
      int index = 0;
      // The second pass copies in list order, so both branches return the classes in the same
      // order as the lookups above.
      for (Class<?> item : defaultClasses) {
        //noinspection ConstantConditions
        if (item != null) {
          classesFiltered[index] = item;
          index++;
        }
      }
    }

    return classesFiltered;
  }

  /**
   * A non-static inner class, so it can read the enclosing panel's state fields and call its undo,
   * redo and save methods.
   */
  public final class QuickOptionClickListener implements ItemAdapter.ItemClickListener {
    @Override
    public final void onItemClick(AdapterItem item) {
      // The quick-option adapter must hold only BaseOption items. The id uses the same numbering
      // as refreshQuickOptions.
      int optionType = ((BaseOption) item).id;
      // There is no default branch, so ids other than 0–4 do nothing when tapped.
      switch (optionType) {
        case 0:
          undoLocalState();
          break;
        case 1:
          redoLocalState();
          break;
        case 2:
          // Toggles playback based on whether the video is playing right now.
          if (videoState.isPlayingNow()) {
            videoState.stopVideo();
          } else {
            videoState.startVideo();
          }
          break;
        case 3:
          // Inverts the mute flag stored in the trim settings.
          trimSettings.setMuted(!trimSettings.isMuted());
          break;
        case 4:
          try {
            BackgroundRemovalSettings removalSettings = getStateHandler().getStateModel(BackgroundRemovalSettings.class);
            boolean isEnabled = !removalSettings.isEnabled();
            // The toggled value is written through enabledDelegate with the first delegated
            // property. saveLocalState runs only after the value has been written.
            removalSettings.enabledDelegate.setValue(removalSettings,
                BackgroundRemovalSettings.delegatedProperties[0], isEnabled);
            saveLocalState();
          } catch (NoClassDefFoundError ignored) {
          }
          // If the background-removal class cannot be loaded, the tap falls through to here with
          // no effect.
          break;
      }
    }
  }
}
