/*
 * Static helpers for 4x4 texture matrices: computeFitMatrix writes a pure x/y scale that matches a
 * crop's aspect to an output aspect, and applyRotation turns an existing matrix about the texture
 * center. The two center translations are built once at class load and shared by every rotation.
 */
package com.fenriro.sdk.ve.media;

import android.graphics.RectF;
import android.opengl.Matrix;
import android.util.Size;

import app.network.ScaleType;
import app.network.VideoDrawParams;
import app.gl2.GlUtils;

public final class TransformMatrices {
    public static final float[] toCenterMatrix;
    public static final float[] fromCenterMatrix;

    public static void computeFitMatrix(VideoDrawParams drawParams, int rotation, Size frameSize, double outputAspectRatio, float[] outFitMatrix) {
        RectF cropRect = drawParams.normalizedCropRect;
        // Crop size in pixels, e.g. a full 1920 x 1080 frame gives 1920 by 1080, swapped below for
        // 90 and 270.
        double cropWidth = (double) ((float) frameSize.getWidth() * cropRect.width());
        double cropHeight = (double) ((float) frameSize.getHeight() * cropRect.height());
        boolean rotated = rotation == 90 || rotation == 270;
        double cropWidthAfterRotation = rotated ? cropHeight : cropWidth;
        double cropHeightAfterRotation = rotated ? cropWidth : cropHeight;
        double cropAspectRatio = cropWidthAfterRotation / cropHeightAfterRotation;
        double matchWidth;
        double matchHeight;
        // For the default scale type the non-unit factor is always at least 1, otherwise at most
        // 1. Cropping 16:9 onto a square output with the default type gives scale (1.78, 1); with
        // another type, a square crop on a 16:9 output gives (0.56, 1).
        if ((drawParams.scaleType instanceof ScaleType.ScaleTypeDefault && outputAspectRatio < cropAspectRatio) || (!(drawParams.scaleType instanceof ScaleType.ScaleTypeDefault) && outputAspectRatio > cropAspectRatio)) {
            matchWidth = cropAspectRatio / outputAspectRatio;
            matchHeight = 1.;
        } else {
            matchWidth = 1.;
            matchHeight = outputAspectRatio / cropAspectRatio;
        }

        Matrix.setIdentityM(outFitMatrix, 0);
        Matrix.scaleM(outFitMatrix, 0, (float) matchWidth, (float) matchHeight, 1.0F);
    }

    public static void applyRotation(int rotation, float[] matrix) {
        float[] other = GlUtils.createMatrix();
        float[] rot4 = GlUtils.createMatrix();
        float[] result = GlUtils.createMatrix();
        // Rotates by the negated angle about the z axis.
        Matrix.setRotateM(other, 0, -(float) rotation, 0.0f, 0.0f, 1.0f);

        // Rotate around the texture center
        Matrix.multiplyMM(rot4, 0, toCenterMatrix, 0, other, 0);
        Matrix.multiplyMM(result, 0, rot4, 0, fromCenterMatrix, 0);
        Matrix.multiplyMM(other, 0, result, 0, matrix, 0);
        // The product is copied back into the caller's array, reusing the first scratch matrix.
        System.arraycopy(other, 0, matrix, 0, 16);
    }

    static {
        float[] matrix = GlUtils.createMatrix();
        Matrix.translateM(matrix, 0, 0.5F, 0.5F, 0.0F);
        toCenterMatrix = matrix;
        matrix = GlUtils.createMatrix();
        Matrix.translateM(matrix, 0, -0.5F, -0.5F, 0.0F);
        fromCenterMatrix = matrix;
    }
}
