/*
 * GL layer base whose glSetup creates a default ShaderProgram and a LayerDrawProgram and then
 * reports success. Subclasses supply render2 and isRenderable. The two update flags start true,
 * and LayerReleaseHandler sets them back to true.
 */
package ly.img.android.pesdk.backend.layer.base;

import androidx.annotation.NonNull;

import gl.ShaderProgram;
import programs.LayerDrawProgram;
import texture.DrawParams;
import render.RenderRequest;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public abstract class TransformableLayer extends GlLayerBase {

  public LayerDrawProgram renderer;
  public ShaderProgram program;
  public LayerReleaseHandler releaseHandler;
  public boolean needsMatrixUpdate = true;
  public boolean needsUiUpdate = true;

  public TransformableLayer(@NonNull StateHandler state) {
    super(state);
  }

  @Override
  public boolean glSetup() {
    this.program = new ShaderProgram(ShaderProgram.DEFAULT, true);
    this.renderer = new LayerDrawProgram();
    return true;
  }

  public abstract void render2(RenderRequest renderRequest, DrawParams drawParams);

  public abstract boolean isRenderable();

}
