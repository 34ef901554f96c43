/*
 * Callbacks that a layer receives for sizing, touch, selection, and its activation and attachment
 * lifecycle; AbsLayerSettings.NULL_LAYER implements every one of them as a no-op that returns
 * false.
 */
package ly.img.android.pesdk.backend.layer.base;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.utils.TouchEvent;

public interface LayerListener {

  void setImageRect(@NonNull Rect imageRect);

  void onSizeChanged(int w, int h);

  boolean isRelativeToCrop();

  boolean isSelectable();

  void onMotionEvent(TouchEvent event);

  boolean doRespondOnClick(TouchEvent event);

  void onActivated();

  boolean onAttached();

  void onDeactivated();

  boolean onDetached();

}
