/*
 * Base for selectable layers that draw UI over the image. updateTransformation copies the editor's
 * transform matrix into this layer's own pooled matrix, and imageRect follows the view size.
 * Transformation updates, activation and deactivation each post a UI invalidation, so the layer is
 * redrawn after any of them. Touches are ignored unless a subclass overrides onMotionEvent.
 */
package ly.img.android.pesdk.backend.layer.base;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.utils.TouchEvent;
import geometry.PooledMatrix;

public abstract class ShapeLayer extends LayerBase {

  public final PooledMatrix transformMatrix = PooledMatrix.obtain();
  public final Rect imageRect = new Rect();

  public ShapeLayer(@NonNull StateHandler stateHandler) {
    super(stateHandler);
    this.setWillDrawUi(true);
  }

  public void updateTransformation(@NonNull EditorShowState share) {
    PooledMatrix shareTransformMatrix = share.getTransformMatrix();
    transformMatrix.set(shareTransformMatrix);
    // The shared matrix goes back to its pool once it has been copied, so transformMatrix holds
    // its own values afterwards.
    shareTransformMatrix.recycle();
    postInvalidateUi();
  }

  @Override
  public void onActivated() {
    super.onActivated();
    postInvalidateUi();
  }

  @Override
  public void onDeactivated() {
    super.onDeactivated();
    postInvalidateUi();
  }

  @Override
  public final void onSizeChanged(int w, int h) {
    super.onSizeChanged(w, h);
    // The rect always starts at the origin: a 1080x1920 view gives (0, 0, 1080, 1920).
    imageRect.set(0, 0, w, h);
  }

  @Override
  public final boolean isSelectable() {
    return true;
  }

  @Override
  public void onMotionEvent(TouchEvent event) {

  }
}
