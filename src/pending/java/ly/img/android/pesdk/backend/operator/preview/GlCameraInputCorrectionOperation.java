/*
 * Draws each camera frame into a full-size output target with rotation, front-lens mirroring and
 * an aspect-preserving fit. It also draws the frame into a small square thumbnail target, which is
 * stored as the load operator's preview texture. init must run before render, because it creates
 * both shader programs, the shared mesh and both DrawParams targets. render recomputes texture and
 * vertex coordinates only when the rotation, the frame aspect or the lens facing changes, keeping
 * the last values in fields. Otherwise it reuses the coordinates already set on the programs.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;

import app.AppContext;

import camera.LensFacing;

import external.OesTexture;

import geometry.PooledRect;
import geometry.RectFactory;
import geometry.RectMapping;

import gl.ShaderProgram;

import layer.LayerDrawProgram;

import ly.img.android.camera.CameraSource;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;

import operation.BasicOperation;

import texture.DrawParams;
import texture.GlTexture3;

public class GlCameraInputCorrectionOperation extends BasicOperation {

  /**
   * Untransformed texture coordinates in triangle-strip order. They are copied into textureCoords
   * before each recomputation so that transforms never accumulate.
   */
  public static final float[] DEFAULT_TEXTURE_COORDS = new float[]{
      0, 0,
      0, 1,
      1, 0,
      1, 1,
  };

  public ShaderProgram mirrorProgram;
  public ShaderProgram vertexProgram;
  public LayerDrawProgram mesh;
  public CameraSource cameraSource;
  /**
   * Clip-space quad in strip order: top-left, bottom-left, top-right, bottom-right. render
   * overwrites it with the fitted rectangle.
   */
  public final float[] vertexCoords = new float[]{
      -1, 1,
      -1, -1,
      1, 1,
      1, -1,
  };
  public final float[] textureCoords = new float[]{
      0, 0,
      0, 1,
      1, 0,
      1, 1,
  };
  public DrawParams outputTarget;
  public DrawParams mirrorTarget;
  public final Matrix textureMatrix = new Matrix();

  @Override
  public final void init() {
    cameraSource = CameraSource.getInstance();
    vertexProgram = new ShaderProgram(ShaderProgram.QUAD_SHAPE, false);
    mesh = new LayerDrawProgram();

    mirrorProgram = new ShaderProgram(ShaderProgram.QUAD_SHAPE, false);
    outputTarget = new DrawParams(width, height);
    outputTarget.setTextureParams(
        GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
    // The thumbnail edge is 72 density-independent pixels; for example, a density of 3.0 gives a
    // 216 x 216 target.
    float mirrorPixels = AppContext.getResources().getDisplayMetrics().density * 72.0F;
    mirrorTarget = new DrawParams(Math.round(mirrorPixels), Math.round(mirrorPixels));
    mirrorTarget.setTextureParams(
        GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
  }

  @Override
  public final void bindStateHandler(StateHandler stateHandler) {
  }

  /**
   * With these starting values the first frame that arrives triggers a computation, because
   * lastAspect -1 differs from the ratio of any non-negative frame size.
   */
  public int lastRotation = -1;
  public float lastAspect = -1;
  public boolean lastMirrored = false;


  @Override
  public final GlTexture3 render(GlTexture3 src) {
    outputTarget.beginDraw();
    // External OES textures switch the mesh into external-texture mode, and render never switches
    // it back for later frames.
    if (src instanceof OesTexture) {
      mesh.setExternalTexture(true);
    }

    int rotation;
    float aspect;

    CameraSource.CameraFrame last = cameraSource.getFrame();
    {
      // Rotation is read while holding the cameraSource lock; lensFacing below is read without it.
      synchronized (cameraSource) {
        rotation = cameraSource.settings.getRotation();
      }

      // Aspect is width over height, so a 1920x1080 frame gives about 1.778; -1 means no frame is
      // available.
      if (last != null) {
        aspect = (last.width / (float) last.height);
      } else {
        aspect = -1;
      }


      boolean mirrored = cameraSource.settings.lensFacing == LensFacing.FRONT;


      // The cached values are updated only when a frame exists, so a missing frame leaves both the
      // caches and the previously set coordinates unchanged.
      if (lastAspect != aspect || lastRotation != rotation || lastMirrored != mirrored) {
        if (last != null) {
          lastMirrored = mirrored;
          lastAspect = aspect;
          lastRotation = rotation;

          // Restore the default coordinates first, otherwise each change would stack on the
          // previous rotation.
          System.arraycopy(DEFAULT_TEXTURE_COORDS, 0, textureCoords, 0, 8);
          Matrix matrix = textureMatrix;
          matrix.reset();
          // Rotate about the texture centre, then always flip vertically, and also flip
          // horizontally for the front lens. For example, 90 degrees first moves corner (0,0) to
          // (1,0), and the vertical flip then moves it to (1,1).
          matrix.postRotate(rotation, 0.5f, 0.5f);
          matrix.postScale(mirrored ? -1f : 1f, -1f, 0.5f, 0.5f);
          matrix.mapPoints(textureCoords);

          RectMapping fitting;
          // Width and height are swapped before fitting, so a 1920x1080 frame is fitted as 1080
          // wide by 1920 tall.
          final float srcWidth = last.height;
          final float srcHeight = last.width;
          final float dstWidth = width;
          final float dstHeight = height;
          if (
              srcWidth == 0 || srcHeight == 0 ||
                  dstHeight == 0 || dstWidth == 0
          ) {
            //if any size is not available
            fitting = new RectMapping(0, 0, 1, 1, 1f);
          } else {
            // fit the source into the destination and center it
            double fitWidth = srcWidth;
            double fitHeight = srcHeight;
            double targetWidth = dstWidth;
            double targetHeight = dstHeight;
            // The smaller of the two scale factors decides which axis fills the target exactly.
            double scaleX = targetWidth / fitWidth;
            double scaleY = targetHeight / fitHeight;
            double offsetX = 0.0;
            if (fitWidth != 0.0 || fitHeight != 0.0) {
              // Example: fitting 1080x1920 into a 1080x1080 target gives scaleX 1.0 and scaleY
              // 0.5625, so the else branch sets fitWidth to 607.5 and fitHeight to 1080.
              if (scaleX <= scaleY) {
                fitHeight = fitHeight * targetWidth / fitWidth;
                fitWidth = targetWidth;
              } else {
                fitWidth = fitWidth * targetHeight / fitHeight;
                fitHeight = targetHeight;
              }
            }
            double offsetY;
            // The exact comparison works because the filling axis was assigned targetWidth or
            // targetHeight directly.
            if (fitWidth == targetWidth) {
              offsetY = (targetHeight - fitHeight) / 2.0;
            } else {
              // Continuing the example, spareWidth is 472.5, so offsetX becomes 236.25 and offsetY
              // 0, which centres the image horizontally.
              double spareWidth = targetWidth - fitWidth;
              if (fitHeight == targetHeight) {
                offsetY = 0.0;
                offsetX = spareWidth / 2.0;
              } else {
                offsetX = spareWidth / 2.0;
                offsetY = (targetHeight - fitHeight) / 2.0;
              }
            }
            // Edges are normalised by the target size, so the example gives left 0.21875 and right
            // 0.78125; the target's width-to-height ratio is the last argument.
            fitting = new RectMapping(
                offsetX / targetWidth, offsetY / targetHeight,
                (offsetX + fitWidth) / targetWidth, (offsetY + fitHeight) / targetHeight,
                targetWidth / targetHeight
            );
          }
          // The quad corners come from mapX and mapY applied to the fitting's own edges. Both rect
          // objects are recycled here and must not be kept afterwards.
          Rect toCILPCoordinats = RectFactory.obtain(-1, -1, 1, 1);
          fitting.applyTo(toCILPCoordinats);
          PooledRect finalQuadCords = PooledRect.obtain(
              fitting.mapX(fitting.left), fitting.mapY(fitting.top),
              fitting.mapX(fitting.right), fitting.mapY(fitting.bottom)
          );
          RectFactory.recycle(toCILPCoordinats);

          // Corner pairs follow left/bottom, left/top, right/bottom, right/top, matching the order
          // of the four textureCoords pairs.
          vertexCoords[0] = finalQuadCords.left;
          vertexCoords[1] = finalQuadCords.bottom;
          vertexCoords[2] = finalQuadCords.left;
          vertexCoords[3] = finalQuadCords.top;
          vertexCoords[4] = finalQuadCords.right;
          vertexCoords[5] = finalQuadCords.bottom;
          vertexCoords[6] = finalQuadCords.right;
          vertexCoords[7] = finalQuadCords.top;


          finalQuadCords.recycle();

          // The thumbnail program keeps ShaderProgram.QUAD_VERTICES with the same transformed
          // texture coordinates, so the thumbnail is rotated and mirrored but not fitted.
          vertexProgram.setCoords(vertexCoords, textureCoords);
          mirrorProgram.setCoords(ShaderProgram.QUAD_VERTICES, textureCoords);
        }
      }
    }


    // Draws the four-vertex strip into outputTarget, which beginDraw bound above; endDraw must
    // come before the thumbnail target begins.
    vertexProgram.enable(mesh);
    mesh.setSourceTexture(src);

    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    vertexProgram.disable();

    outputTarget.endDraw();
    // mirror the thumbnail buffer all the time
    mirrorTarget.beginDraw();
    mirrorProgram.enable(mesh);
    mesh.setSourceTexture(src);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    mirrorProgram.disable();


    mirrorTarget.endDraw();


    // Stores the thumbnail target in RoxLoadOperation's delegated previewTextureCache property;
    // the full-size outputTarget is what render returns.
    RoxLoadOperation.Companion companion = RoxLoadOperation.companion;
    RoxLoadOperation.previewTextureCache.setValue(companion, mirrorTarget, RoxLoadOperation.Companion.delegatedProperties[0]);
    return outputTarget;
  }
}
