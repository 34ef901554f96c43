package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.misavia.learning.R;

import app.asset.Asset;
import asset.AspectAsset;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.AdjustSlider;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

/**
 * Transform tool panel: the flip and rotate buttons, a ±45 slider and the crop option list, all
 * bound to transformSettings.
 */
public class TransformToolPanel extends AbstractToolPanel
  implements ly.img.android.pesdk.ui.adapter.ItemAdapter.ItemClickListener, View.OnClickListener, AdjustSlider.ChangeListener {
  public final AssetConfig assetConfig;
  public final UiConfigAspect uiConfigAspect;
  public final TransformSettings transformSettings;

  public AdjustSlider rotationSlider;
  public HorizontalListView aspectListView;
  public ly.img.android.pesdk.ui.adapter.ItemAdapter aspectAdapter;
  public ImageSourceView horizontalFlipButton;
  public ImageSourceView rotateButton;

  @Keep
  public TransformToolPanel(StateHandler stateHandler) {
    super(stateHandler);
    assetConfig = stateHandler.getStateModel(AssetConfig.class);
    uiConfigAspect = stateHandler.getStateModel(UiConfigAspect.class);
    transformSettings = stateHandler.getStateModel(TransformSettings.class);
  }

  @Override
  public final int getLayoutResource() {
    return R.layout.imgly_panel_tool_transform;
  }

  @Override
  public final Animator createExitAnimator(View panelView) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
      ObjectAnimator.ofFloat(panelView, "alpha", 1, 0),
      ObjectAnimator.ofFloat(panelView, "translationY", 0, panelView.getHeight()));
    animatorSet.addListener(new ly.img.android.pesdk.utils.PanelAnimatorListener(panelView));
    animatorSet.setDuration(300);
    return animatorSet;
  }

  @Override
  public final Animator createShowAnimator(View panelView) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
      ObjectAnimator.ofFloat(panelView, "alpha", 0, 1),
      ObjectAnimator.ofFloat(panelView, "translationY", panelView.getHeight(), 0));
    animatorSet.addListener(new ly.img.android.pesdk.utils.PanelAnimatorListener(panelView));
    // When UiStateMenu's initial tool id is "imgly_tool_transform", the panel appears at once. Otherwise it
    // slides in over 300 ms.
    boolean isInitialTool =
      "imgly_tool_transform".equals(getStateHandler().getStateModel(UiStateMenu.class).getInitialToolId());
    animatorSet.setDuration(isInitialTool ? 0 : 300);
    return animatorSet;
  }

  @Override
  public final void onAttached(Context context, View rootView) {
    super.onAttached(context, rootView);

    // Paired with transformSettings.setCropMode(false, true) in onBeforeDetach. Keep the two calls together.
    transformSettings.setCropMode(true, true);
    rotationSlider = rootView.findViewById(R.id.slider);
    aspectListView = rootView.findViewById(R.id.optionList);
    horizontalFlipButton = rootView.findViewById(R.id.buttonHorizontalFlip);
    rotateButton = rootView.findViewById(R.id.buttonRotateCCW);

    if (horizontalFlipButton != null) {
      horizontalFlipButton.setImageSource(ImageSource.create(R.drawable.imgly_icon_horizontal_flip_transform));
      horizontalFlipButton.setOnClickListener(this);
    }
    if (rotateButton != null) {
      rotateButton.setImageSource(ImageSource.create(R.drawable.imgly_icon_rotate));
      rotateButton.setOnClickListener(this);
    }
    // Slider range is -45 to 45. updateRotationSlider() runs before the listener is set, so loading the initial value
    // does not call back into this panel.
    if (rotationSlider != null) {
      rotationSlider.setMin(-45);
      rotationSlider.setMax(45);
      updateRotationSlider();
      rotationSlider.setChangeListener(this);
    }

    if (aspectListView != null) {
      aspectAdapter = new ly.img.android.pesdk.ui.adapter.ItemAdapter();
      aspectAdapter.setItems(uiConfigAspect.aspectItems);
      // Preselects the list entry found by the id of the current aspect.
      aspectAdapter.setSelection(uiConfigAspect.aspectItems.findById(transformSettings.getAspect().getId()));
      aspectAdapter.itemClickListener = this;
      aspectListView.setAdapter(aspectAdapter);
    }

    // Called only when the slider view exists.
    if (rotationSlider != null) {
      int[] location = new int[2];
      rotationSlider.getLocationOnScreen(location);
      int y = location[1];
      updateStageOverlapping(y);
    }

  }

  /**
   * Syncs the slider from the rotation. While the image is flipped horizontally the value is
   * negated, so 10 shows as -10.
   */
  public final void updateRotationSlider() {
    if (transformSettings.isHorizontalFlipped()) {
      rotationSlider.setValue(-transformSettings.getRotation());
    }
    else {
      rotationSlider.setValue(transformSettings.getRotation());
    }
  }

  @Override
  public final Class<? extends Settings>[] getHistorySettings() {
    return new Class[] {
      TransformSettings.class
    };
  }

  @Override
  public final void onDetached() {
  }

  @Override
  public final int onBeforeDetach(View rootView, boolean usedForDisplay) {
    transformSettings.setCropMode(false, true);
    return super.onBeforeDetach(rootView, usedForDisplay);
  }

  @Override
  public final void onClick(View v) {
    if (v.getId() == R.id.buttonRotateCCW) {
      // step the rotation by 90 degrees, mirrored while the image is flipped
      int rotation = transformSettings.getOrientation();
      int angle = 0;
      if (transformSettings.isHorizontalFlipped()) {
        switch (rotation) {
        case 0:
          angle = 90;
          break;
        case 90:
          angle = 180;
          break;
        case 180:
          angle = 270;
          break;
        }
      }
      else {
        switch (rotation) {
        case 0:
          angle = 270;
          break;
        case 90:
          angle = 0;
          break;
        case 180:
          angle = 90;
          break;
        case 270:
          angle = 180;
          break;
        }
      }
      transformSettings.setOrientation(angle);
    }
    else if (v.getId() == R.id.buttonHorizontalFlip) {
      // Toggles from the current value, so two clicks return to the original orientation.
      boolean flipped = !transformSettings.isHorizontalFlipped();
      transformSettings.setHorizontalFlipped(flipped);
    }
  }

  @Override
  public final void onItemClick(ly.img.android.pesdk.ui.adapter.AdapterItem item) {
    ly.img.android.pesdk.ui.panels.item.CropItem panelItem = (ly.img.android.pesdk.ui.panels.item.CropItem) item;
    AspectAsset assetFilter = panelItem.getAsset(assetConfig.getAssets(AspectAsset.class));
    if (assetFilter != null) {
      transformSettings.setAspect(assetFilter);
    }
    else if ("imgly_crop_reset".equals(panelItem.getId())) {
      // reset crop, rotation and flip
      // Rotation, flip and quarter turns go back first; freeing the aspect then crops to the
      // whole image.
      transformSettings.setRotation(0.0F);
      transformSettings.setHorizontalFlipped(false);
      transformSettings.setOrientation(0);
      transformSettings.setAspect(null);
    }
  }

  /**
   * Reselects the crop item for the current asset and scrolls near the end of the list. The
   * adapter and list must already exist from onAttached, or this throws.
   */
  public final void updateAspectSelection() {
    final Asset asset = transformSettings.getAspect();
    final ly.img.android.pesdk.ui.panels.item.CropItem cropItem = uiConfigAspect.aspectItems.findById(asset.getId());

    // Toggle items get the asset id and are refreshed in the adapter before being selected.
    if (cropItem instanceof ly.img.android.pesdk.ui.panels.item.ToggleAspectItem) {
      ((ly.img.android.pesdk.ui.panels.item.ToggleAspectItem) cropItem).addId(asset.getId());
      aspectAdapter.updateItem(cropItem);
    }
    aspectAdapter.setSelection(cropItem);
    // Scrolls to two before the selection: index 5 gives position 3, and index 1 is clamped to 0.
    aspectListView.scrollToPosition(Math.max(aspectAdapter.getSelectedIndex() - 2, 0));
  }
}
