/*
 * Shows the focus config's modes in a horizontal list and highlights the one equal to
 * FocusSettings' current mode. onAttached builds optionAdapter and sets this panel as its
 * listener. Each click writes the clicked mode into FocusSettings and saves a history step for
 * that model.
 */
package ly.img.android.pesdk.ui.panels;

import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.AdapterItem;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigFocus;
import ly.img.android.pesdk.ui.panels.item.FocusModeItem;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;

/**
 * The focus tool (imgly_tool_focus): the focus modes of the focus config, the one in use selected;
 * the mode chosen becomes the focus settings' mode, as a step of the tool's history.
 */
public class FocusToolPanel extends AbstractToolPanel implements ItemAdapter.ItemClickListener {
  private final FocusSettings focusSettings;
  private final UiConfigFocus config;
  public ItemAdapter optionAdapter;

  @Keep
  public FocusToolPanel(StateHandler stateHandler) {
    super(stateHandler);
    focusSettings = stateHandler.getStateModel(FocusSettings.class);
    config = stateHandler.getStateModel(UiConfigFocus.class);
  }

  @Override
  public final int getLayoutResource() {
    return R.layout.imgly_panel_tool_color_option;
  }

  @Override
  public final Class<?>[] getHistorySettings() {
    return new Class<?>[]{FocusSettings.class};
  }

  @Override
  public final void onAttached(Context context, View panelView) {
    super.onAttached(context, panelView);
    optionAdapter = new ItemAdapter();
    optionAdapter.setItems(config.getOptionList());
    // Every item whose mode matches is selected in turn, so with duplicates the last one stays
    // selected. With no match, nothing is selected.
    for (FocusModeItem item : config.getOptionList()) {
      if (item.getFocusMode() == focusSettings.getFocusMode()) {
        optionAdapter.setSelection(item);
      }
    }
    optionAdapter.itemClickListener = this;
    HorizontalListView listView = panelView.findViewById(R.id.optionList);
    listView.setAdapter(optionAdapter);
  }

  @Override
  public final void onItemClick(AdapterItem item) {
    // The cast holds because the adapter is filled only from the config's option list of
    // FocusModeItem.
    focusSettings.setFocusMode(((FocusModeItem) item).getFocusMode());
    saveLocalState();
  }
}
