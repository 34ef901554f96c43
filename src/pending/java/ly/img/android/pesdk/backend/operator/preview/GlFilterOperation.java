/*
 * Applies the filter selected in FilterSettings to the preview, as a colour lookup table, an
 * animated shader driven by the view size, or a light/dark two-colour tint. render first compares
 * the selected filter with the cached activeFilter. On a change it uploads the lookup bitmap when
 * needed and marks the operation dirty, and it redraws into filterTarget only while dirty. init
 * must run first to create the programs and textures, and bindStateHandler must run before render
 * to supply filterSettings. Any other filter type clears activeFilter, so render returns its input
 * unchanged.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.Color;
import android.opengl.GLES20;

import androidx.compose.ui.platform.r2_2;

import filter.AnimatedFilter;
import app.filter.BaseFilter;
import app.filter.ColorLutFilter;
import app.filter.PairedFilter;

import gl.ShaderProgram;

import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

import operation.BasicOperation;

import programs.AnimatedProgram;
import programs.LightProgram;
import programs.MeshDrawer;

import texture.DrawParams;
import texture.GlTexture;
import texture.GlTexture3;

public class GlFilterOperation extends BasicOperation {

  public DrawParams filterTarget;
  public ShaderProgram defaultProgram;
  public MeshDrawer meshDrawer;
  public LightProgram lightProgram;
  /**
   * Holds the lookup bitmap of the active ColorLutFilter; it is uploaded only when the filter
   * changes.
   */
  public GlTexture lutTexture;
  public FilterSettings filterSettings;
  public AnimatedProgram animatedProgram;

  /**
   * The last supported filter; null means render passes src through.
   */
  public BaseFilter activeFilter = null;

  @Override
  public final void init() {
    defaultProgram = new ShaderProgram(ShaderProgram.QUAD_SHAPE, true);
    meshDrawer = new MeshDrawer();
    animatedProgram = new AnimatedProgram();
    lightProgram = new LightProgram();
    lutTexture = new GlTexture();
    lutTexture.setTextureParams(GLES20.GL_NEAREST, GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
    filterTarget = new DrawParams(width, height);
    filterTarget.setTextureParams(GLES20.GL_NEAREST, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
  }

  @Override
  public final void bindStateHandler(StateHandler stateHandler) {
    filterSettings = stateHandler.getStateModel(FilterSettings.class);
  }

  /**
   * Sets the inherited dirty flag and, when a listener is attached, passes this operation to its
   * onDirty.
   */
  public final void flagAsDirty() {
    dirty = true;
    Listener listener = this.listener;
    if (listener != null) {
      listener.onDirty(this);
    }
  }

  @Override
  public final GlTexture3 render(GlTexture3 src) {
    BaseFilter newFilter = filterSettings.getFilterValue2();
    // equals decides whether the filter changed, so a new but equal instance keeps the uploaded
    // lookup texture.
    if (activeFilter == null || !activeFilter.equals(newFilter)) {
      if (newFilter instanceof ColorLutFilter) {
        activeFilter = newFilter;
        ColorLutFilter colorLutFilter = (ColorLutFilter) activeFilter;
        // The bitmap is uploaded once per filter change, not once per frame.
        lutTexture.setBitmap(colorLutFilter.getLutBitmap());
        flagAsDirty();
      } else if (newFilter instanceof AnimatedFilter || newFilter instanceof PairedFilter) {
        activeFilter = newFilter;
        flagAsDirty();
      } else {
        // For an unsupported or absent filter, activeFilter becomes null without setting dirty.
        activeFilter = null;
      }

    }

    // Redraws only while dirty; otherwise the filterTarget contents from an earlier draw are
    // returned as they are.
    if (dirty) {
      // Sizes the output to match the incoming texture before any drawing.
      filterTarget.setSizeFrom(src);

      if (activeFilter instanceof ColorLutFilter) {
        ColorLutFilter colorLutFilter = (ColorLutFilter) activeFilter;

        filterTarget.beginDraw();

        meshDrawer.setExternalTexture(src.isExternalTexture());

        defaultProgram.enable(meshDrawer);

        // The lookup image's grid layout and the user's filter intensity are passed to the shader
        // before the textures are bound.
        meshDrawer.setTextureSize(colorLutFilter.getTextureSize());
        meshDrawer.setRows(colorLutFilter.rows);
        meshDrawer.setColumns(colorLutFilter.columns);
        meshDrawer.setIntensity(filterSettings.getFilterIntensity());

        meshDrawer.setImageTexture(src);
        meshDrawer.setLutTexture(lutTexture);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        defaultProgram.disable();
        filterTarget.endDraw();

      } else if (activeFilter instanceof AnimatedFilter) {
        filterTarget.beginDraw();
        defaultProgram.enable(animatedProgram);
        // Delta is one sixtieth of the shorter side; a 1080 x 1920 target gives 18.
        float delta = Math.min(width, height) / 60;

        // Each uniform location is looked up once and cached on the program; -1 means it has not
        // been resolved yet.
        if (animatedProgram.deltaLocation == -1) {
          animatedProgram.deltaLocation = animatedProgram.getUniform("delta");
        }
        GLES20.glUniform1f(animatedProgram.deltaLocation, delta);
        final float w = width;
        if (animatedProgram.widthLocation == -1) {
          animatedProgram.widthLocation = animatedProgram.getUniform("width");
        }
        GLES20.glUniform1f(animatedProgram.widthLocation, w);
        final float h = height;
        if (animatedProgram.heightLocation == -1) {
          animatedProgram.heightLocation = animatedProgram.getUniform("height");
        }
        GLES20.glUniform1f(animatedProgram.heightLocation, h);
        if (animatedProgram.imageLocation == -1) {
          animatedProgram.imageLocation = animatedProgram.getUniform("u_image");
        }
        // Binds the input texture to texture unit 0 for the u_image uniform.
        src.bindTexture(animatedProgram.imageLocation, GLES20.GL_TEXTURE0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        defaultProgram.disable();

        filterTarget.endDraw();

      } else if (activeFilter instanceof PairedFilter) {
        PairedFilter pairedFilter = (PairedFilter) activeFilter;

        // Light and dark are packed colour ints, split into channels scaled to 0..1 for the vec4
        // uniforms; for example, a red channel of 255 becomes 1.0.
        int light = pairedFilter.lightColor;
        int dark = pairedFilter.darkColor;
        filterTarget.beginDraw();
        lightProgram.setExternalTexture(src.isExternalTexture());
        defaultProgram.enable(lightProgram);
        float iValue = filterSettings.getFilterIntensity();
        iValue = r2_2.m(iValue, 0.0F, 1.0F, -1.0F, 1.0F);
        lightProgram.setIntensity(iValue);
        if (lightProgram.lightLocation == -1) {
          lightProgram.lightLocation = lightProgram.getUniform("u_light");
        }
        GLES20.glUniform4f(lightProgram.lightLocation,
            Color.red(light) / 255.0F, Color.green(light) / 255.0F,
            Color.blue(light) / 255.0F, Color.alpha(light) / 255.0F);
        if (lightProgram.darkLocation == -1) {
          lightProgram.darkLocation = lightProgram.getUniform("u_dark");
        }
        GLES20.glUniform4f(lightProgram.darkLocation,
            Color.red(dark) / 255.0F, Color.green(dark) / 255.0F,
            Color.blue(dark) / 255.0F, Color.alpha(dark) / 255.0F);
        lightProgram.setImageTexture(src);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        defaultProgram.disable();
        filterTarget.endDraw();
      }
    }
    // Returns src unchanged when no supported filter is active, otherwise the filtered target.
    return activeFilter == null ? src : filterTarget;
  }
}
