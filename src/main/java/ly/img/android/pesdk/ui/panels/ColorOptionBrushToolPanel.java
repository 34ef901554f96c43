/*
 * Links the shared colour option panel to brush state: setColor and getColor write and read the
 * BrushSettings colour, and the selectable colours come from UiConfigBrush.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.Keep;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.panels.item.BaseColorItem;

/**
 * The brush option tool panel
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ColorOptionBrushToolPanel extends ColorOptionToolPanel {

    // Configuration
    public final UiConfigBrush uiConfig;
    // States
    public final BrushSettings brushSettings;

    @Keep
    public ColorOptionBrushToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        // Both models come from the state handler at construction, before the panel has any view.
        this.brushSettings = stateHandler.getStateModel(BrushSettings.class);
        this.uiConfig = stateHandler.getStateModel(UiConfigBrush.class);
    }

    @Override
    public final void setColor(int newColor) {
        // The colour is written through BrushSettings' colour delegate at property index 2, so it
        // is held in brush state rather than in the panel.
        brushSettings.colorDelegate.setValue(brushSettings, BrushSettings.DELEGATED_PROPERTIES[2], newColor);
    }

    @Override
    public final int getColor() {
        return brushSettings.getBrushColor();
    }

    @Override
    public final ArrayList<BaseColorItem> getColorList() {
        return uiConfig.getColorList();
    }

    @Override
    public final int getHistoryLevel() {
        return -1;
    }
}
