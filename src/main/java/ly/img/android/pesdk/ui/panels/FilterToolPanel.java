/*
 * Builds the filter tool's horizontal option list from the filter config and keeps its selection
 * on the filter currently in FilterSettings. onAttached creates optionAdapter, fills it through
 * shownItems and registers the panel as the click listener, so clicks can only arrive after it has
 * run. A click on a folder flips its expanded flag and rebuilds the list. A click on a filter
 * writes that filter into FilterSettings and saves a history step.
 */
package ly.img.android.pesdk.ui.panels;

import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.misavia.learning.R;

import java.util.ArrayList;
import java.util.List;

import app.filter.BaseFilter;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.AdapterItem;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.panels.item.FilterItem;
import ly.img.android.pesdk.ui.panels.item.FolderItem;
import ly.img.android.pesdk.ui.panels.item.PanelItem;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;

/**
 * The filter tool (imgly_tool_filter): the filters of the filter config, a folder opening to its
 * filters after it, the filter in use selected; the filter chosen becomes the filter settings'
 * filter, as a step of the tool's history.
 */
public class FilterToolPanel extends AbstractToolPanel implements ItemAdapter.ItemClickListener {
  private final FilterSettings filterSettings;
  private final UiConfigFilter config;
  private final AssetConfig assetConfig;
  public ItemAdapter optionAdapter;

  @Keep
  public FilterToolPanel(StateHandler stateHandler) {
    super(stateHandler);
    // The three state models are looked up once here and reused for the panel's whole life.
    filterSettings = stateHandler.getStateModel(FilterSettings.class);
    config = stateHandler.getStateModel(UiConfigFilter.class);
    assetConfig = stateHandler.getStateModel(AssetConfig.class);
  }

  @Override
  public final int getLayoutResource() {
    // The layout is shared with the colour-option tools and must contain R.id.optionList, which
    // onAttached looks up.
    return R.layout.imgly_panel_tool_color_option;
  }

  @Override
  public final Class<?>[] getHistorySettings() {
    // Only FilterSettings is listed, so saveLocalState records steps for that model alone.
    return new Class<?>[]{FilterSettings.class};
  }

  @Override
  public final void onAttached(Context context, View panelView) {
    super.onAttached(context, panelView);
    optionAdapter = new ItemAdapter();
    optionAdapter.setItems(shownItems());
    BaseFilter filter = filterSettings.getFilterValue();
    // When no filter is set, the selection is null and no item is highlighted.
    optionAdapter.setSelection(filter == null ? null : config.filterItems.findById(filter.getId(), true));
    optionAdapter.itemClickListener = this;
    HorizontalListView listView = panelView.findViewById(R.id.optionList);
    listView.setAdapter(optionAdapter);
  }

  /** The config's items, each open folder followed by its filters. */
  private List<PanelItem> shownItems() {
    // Only one level is flattened. With config [A, F expanded with children x and y, B] the result
    // is [A, F, x, y, B]. If F is collapsed, it is [A, F, B].
    List<PanelItem> items = new ArrayList<>();
    for (PanelItem item : config.filterItems) {
      items.add(item);
      if (item instanceof FolderItem && ((FolderItem<?>) item).expanded) {
        items.addAll(((FolderItem<?>) item).children);
      }
    }
    return items;
  }

  @Override
  public final void onItemClick(AdapterItem item) {
    if (item instanceof FolderItem) {
      FolderItem<?> folder = (FolderItem<?>) item;
      folder.expanded = !folder.expanded;
      // The selection is read before setItems replaces the list, then reapplied, so opening or
      // closing a folder keeps the highlighted filter.
      AdapterItem selected = optionAdapter.getSelectedItem();
      optionAdapter.setItems(shownItems());
      optionAdapter.setSelection(selected);
    } else if (item instanceof FilterItem) {
      // The item is resolved against every BaseFilter asset. A null result leaves FilterSettings
      // untouched and records no history step.
      BaseFilter filter = ((FilterItem) item).getAsset(assetConfig.getAssets(BaseFilter.class));
      if (filter != null) {
        filterSettings.setFilterValue(filter);
        // The step is saved after the new value is set, so it captures the chosen filter.
        saveLocalState();
      }
    }
  }
}
