package ly.img.android.pesdk.ui.panels;

import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.AdapterItem;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.BaseOption;
import ly.img.android.pesdk.ui.panels.item.ObviLixColorItem;

/**
 * The options of a selected text design (imgly_tool_text_design_options, the tool its layer
 * names): the legacy panel's designs and quick options, led by the options of UiConfigObviLix's
 * option list whose tools stand (6 opens the colour panel and shows the layer's colour, 8 the
 * duration on the VESDK; the layout, 7, has no panel).
 */
public class ObviLixOptionToolPanel extends LegacyObviLixOptionToolPanel {
  public ObviLixColorItem colorItem;

  @Keep
  public ObviLixOptionToolPanel(StateHandler stateHandler) {
    super(stateHandler);
  }

  @Override
  public void onAttached(Context context, View rootView) {
    super.onAttached(context, rootView);
    ArrayList<AdapterItem> items = new ArrayList<>();
    for (BaseOption option : uiConfig.getOptionList()) {
      if (option.id != 7) {
        items.add(option);
      }
      if (option instanceof ObviLixColorItem) {
        colorItem = (ObviLixColorItem) option;
      }
    }
    items.addAll(optionItemLookup);
    optionAdapter.setItems(items);
    final ItemAdapter.ItemClickListener designClick = optionAdapter.itemClickListener;
    optionAdapter.itemClickListener = item -> {
      if (!(item instanceof BaseOption)) {
        designClick.onItemClick(item);
      } else if (((BaseOption) item).id == 6) {
        saveLocalState();
        getStateHandler().getStateModel(UiStateMenu.class).pushTool(ObviLixColorToolPanel.TOOL_ID);
      } else if (((BaseOption) item).id == 8) {
        saveLocalState();
        getStateHandler().getStateModel(UiStateMenu.class).pushTool("imgly_tool_sprite_duration");
      }
    };
    updateConfig();
  }

  /** The colour option shows the layer's colour, and the designs its design. */
  public final void updateConfig() {
    ObviLixLayerSettings layer = getObviLixSettings();
    if (layer != null && colorItem != null) {
      colorItem.setColor(layer.getColor());
      optionAdapter.updateItem(colorItem);
      refresh();
    }
  }
}
