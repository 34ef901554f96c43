/*
 * Holds one camera frame's buffers and GL state: for YUV_420_888 a Y plane plus a half-size chroma
 * plane, for any other format a single RGBA buffer, with the unused buffers left null. The native
 * setters fill these buffers, and release deletes the two textures and frees any attached pooled
 * frame and image.
 */
package com.fenriro.sdk.core.gl;

import android.graphics.ImageFormat;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import pool.RgbaImage;
import pool.YuvFrame;

public class FrameBundle {

  public static native void setCameraYUVBuffer(int width, int height,
    ByteBuffer y, ByteBuffer u, ByteBuffer v,
    int strideY, int strideU, int strideV,
    int pixelStrideY, int pixelStrideUV, int pixelStrideV,
    ByteBuffer yuvBuffer, ByteBuffer debugBuffer);

  public static native void setCameraRGBABuffer(int width, int height,
    int format, ByteBuffer rgbaBuffer, ByteBuffer debugBuffer);

  public final ByteBuffer yPlane;
  public final ByteBuffer uvPlane;
  public final int[] textureIds = new int[2];
  public final float[] textureMatrix = new float[16];
  public final float[] transformMatrix = new float[16];
  public final int width;
  public final int height;
  public final boolean isVgaSize;
  public final int format;

  public final ByteBuffer rgbaBuffer;

  public YuvFrame yuvFrame;
  public RgbaImage image;

  /**
   * Volatile so a write on one thread is visible to reads on another without locking.
   */
  public volatile long timestamp;
  public volatile boolean frameReady;

  /**
   * Builds centerShift × rotation × flip × uncenterShift, so a texture coordinate is moved to
   * centre on the origin, mirrored, turned 90 degrees counter-clockwise about Z and moved back;
   * with rotation 0, corner (0,0) becomes (-0.5,-0.5), then (0.5,-0.5), then (1,0).
   */
  public static void buildTransformMatrix(final float[] transformMatrix, int rotation) {
    final float[] textureCoordinateAdjustMatrix = new float[16];
    final float[] centerShiftMatrix = new float[16];
    final float[] uncenterShiftMatrix = new float[16];
    final float[] rotationMatrix = new float[16];
    final float[] tempMatrix = new float[16];
    final float[] adjustedMatrix = new float[16];

    // 1 flips Y, 2 flips X, 3 flips both
    float scaleInversionX = 1.0f;
    float scaleInversionY = 1.0f;

    // Any other rotation value, including 0, keeps both scales at 1, so only the 90-degree turn
    // applies.
    if (rotation == 2) {
      scaleInversionX = -1.0f;
    } else if (rotation == 1) {
      scaleInversionY = -1.0f;
    } else if (rotation == 3) {
      scaleInversionX = -1.0f;
      scaleInversionY = -1.0f;
    }

    Matrix.setIdentityM(textureCoordinateAdjustMatrix, 0);
    Matrix.scaleM(textureCoordinateAdjustMatrix, 0, scaleInversionX, scaleInversionY, 1.0f);

    Matrix.setIdentityM(centerShiftMatrix, 0);
    Matrix.setIdentityM(uncenterShiftMatrix, 0);
    Matrix.setIdentityM(rotationMatrix, 0);

    Matrix.translateM(centerShiftMatrix, 0, 0.5f, 0.5f, 0.0f);
    Matrix.translateM(uncenterShiftMatrix, 0, -0.5f, -0.5f, 0.0f);
    Matrix.setRotateM(rotationMatrix, 0, 90, 0.0f, 0.0f, 1.0f);

    Matrix.multiplyMM(tempMatrix, 0, centerShiftMatrix, 0, rotationMatrix, 0);
    Matrix.multiplyMM(adjustedMatrix, 0, tempMatrix, 0, textureCoordinateAdjustMatrix, 0);
    Matrix.multiplyMM(transformMatrix, 0, adjustedMatrix, 0, uncenterShiftMatrix, 0);
  }

  public FrameBundle(int width, int height, int format) {
    this.width = width;
    this.height = height;
    this.format = format;

    isVgaSize = (width == 640 && height == 480);

    if (format == ImageFormat.YUV_420_888) {
      yPlane = ByteBuffer.allocateDirect(width * height).order(ByteOrder.nativeOrder());
      // Half the Y plane size, two chroma bytes per 2x2 block: 640x480 gives (1280/2*480)/2 =
      // 153600 bytes.
      uvPlane = ByteBuffer.allocateDirect(width * 2 / 2 * height / 2).order(ByteOrder.nativeOrder());
      rgbaBuffer = null;
    } else {
      yPlane = null;
      uvPlane = null;
      // Four bytes per pixel, so 640x480 needs 1228800 bytes.
      rgbaBuffer = ByteBuffer.allocateDirect(width * 4 * height).order(ByteOrder.nativeOrder());
    }

    Matrix.setIdentityM(textureMatrix, 0);
    Matrix.setIdentityM(transformMatrix, 0);
  }

  /**
   * glDeleteTextures ignores id 0, and the ids and references are cleared afterwards, so a second
   * call deletes and frees nothing.
   */
  public final void release() {
    GLES20.glDeleteTextures(textureIds.length, textureIds, 0/*offset*/);

    if (yuvFrame != null) {
      yuvFrame.release();
      yuvFrame = null;
    }

    if (image != null) {
      image.release();
      image = null;
    }

    textureIds[0] = 0;
    textureIds[1] = 0;
  }
}
