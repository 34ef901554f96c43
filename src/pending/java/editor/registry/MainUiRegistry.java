/*
 * Gathers the CallRegistry objects for UI state, tool panels, view holders, widgets and buttons
 * into one public map filled at class initialization. Each key maps to a single instance shared by
 * all readers, and the twelve keys are distinct, so no put replaces another.
 */
package editor.registry;

import java.util.HashMap;

import app.editor.buttons.AcceptButtonCallRegistry;
import app.editor.buttons.CancelButtonCallRegistry;
import buttons.TextButton;
import app.editor.buttons.TextButtonCallRegistry;
import app.editor.buttons.ViewVisibilityCallRegistry;
import buttons.VisibilityView;
import events.CallRegistry;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.ColorOptionToolPanel;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;
import ly.img.android.pesdk.ui.widgets.EditorRootView;
import ly.img.android.pesdk.ui.widgets.ImgLyTitleBar;
import ly.img.android.pesdk.ui.widgets.ProgressView;
import ly.img.android.pesdk.ui.widgets.ToolContainer;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;
import ly.img.android.pesdk.ui.widgets.buttons.CancelButton;
import uistate.UiStateCalls;
import uistate.UiStateMenuCalls;

public final class MainUiRegistry {
  public static final HashMap<Class<?>, CallRegistry> factories;

  static {
    factories = new HashMap<>();
    factories.put(UiState.class, new UiStateCalls());
    factories.put(UiStateMenu.class, new UiStateMenuCalls());
    factories.put(ColorOptionToolPanel.class, new ly.img.android.pesdk.ui.panels.j_2());
    // The values for ColorViewHolder and EditorRootView are both classes named c_2 from different
    // packages, so each is written with its full package name to keep the two apart.
    factories.put(ColorViewHolder.class, new ly.img.android.pesdk.ui.viewholder.c_2());
    factories.put(EditorRootView.class, new ly.img.android.pesdk.ui.widgets.c_2());
    factories.put(ImgLyTitleBar.class, new ly.img.android.pesdk.ui.widgets.f_2());
    factories.put(ProgressView.class, new ly.img.android.pesdk.ui.widgets.i_2());
    factories.put(ToolContainer.class, new ly.img.android.pesdk.ui.widgets.k_2());

    // The button and visibility entries take their registries from app.editor.buttons rather than
    // from the SDK widget packages.
    factories.put(AcceptButton.class, new AcceptButtonCallRegistry());
    factories.put(TextButton.class, new TextButtonCallRegistry());
    factories.put(CancelButton.class, new CancelButtonCallRegistry());
    factories.put(VisibilityView.class, new ViewVisibilityCallRegistry());
  }
}
