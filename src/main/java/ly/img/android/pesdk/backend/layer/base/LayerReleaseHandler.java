/*
 * Pooled object bound to one TransformableLayer. Whenever the pool rebinds or releases it, it sets
 * the layer's matrix and UI flags to true, so both are marked as needing an update.
 */
package ly.img.android.pesdk.backend.layer.base;

import androidx.annotation.NonNull;

import ly.img.android.opengl.canvas.PooledObject;

public final class LayerReleaseHandler extends PooledObject {
  public final TransformableLayer layer;

  public LayerReleaseHandler(@NonNull TransformableLayer layer) {
    super();
    this.layer = layer;
  }

  @Override
  public final void onRebound() {
    super.onRebound();
    layer.needsMatrixUpdate = true;
    layer.needsUiUpdate = true;
  }

  @Override
  public final void onRelease() {
    layer.needsMatrixUpdate = true;
    layer.needsUiUpdate = true;
  }
}
