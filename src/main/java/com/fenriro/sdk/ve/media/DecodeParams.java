/*
 * Describes the geometry of one decoded video frame: source size, stream rotation plus an extra
 * rotation, codec buffer layout (stride, slice height, YUV 4:2:0 size) and four 4x4 OpenGL
 * matrices. One fit and display pair follows the current crop, the other the fixed full-frame
 * defaultCrop; setRotation, setCrop and updateMatrices recompute both pairs in place, and only
 * when targetSize is set. equals and hashCode compare only size, layout, base rotation and color
 * format, not crop, extra rotation or targetSize. Class initialization loads a native library.
 */
package com.fenriro.sdk.ve.media;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.Matrix;
import android.util.Size;

import app.network.ScaleType;
import app.network.VideoDrawParams;

import java.nio.ByteBuffer;
import java.util.Objects;

public class DecodeParams {
    public final int sourceWidth;
    public final int sourceHeight;
    public final Size sourceSize;

    /**
     * baseRotation comes from the stream; rotation is added by setRotation, and getRotation
     * combines the two.
     */
    public int baseRotation;
    public int rotation;

    public int bufferWidth;
    public int bufferHeight;
    public int bufferSize;

    public int colorFormat;
    public int stride;
    public int sliceHeight;

    /**
     * Column-major 4x4 matrices in android.opengl.Matrix form, filled in place so holders of these
     * arrays see updates.
     */
    public final float[] fitMatrix = new float[16];
    public final float[] displayMatrix = new float[16];
    public final float[] cropMatrix = new float[16];
    public final float[] cropDisplayMatrix = new float[16];

    public VideoDrawParams crop;
    /**
     * Covers the whole frame from 0 to 1 on both axes.
     */
    public final VideoDrawParams defaultCrop = new VideoDrawParams(ScaleType.ScaleTypeDefault.INSTANCE,
            new RectF(0, 0, 1, 1));
    public Size targetSize;

    public DecodeParams(int sourceWidth, int sourceHeight, int rotation, int colorFormat, VideoDrawParams crop, Size targetSize) {
        Matrix.setIdentityM(fitMatrix, 0);
        Matrix.setIdentityM(displayMatrix, 0);
        Matrix.setIdentityM(cropMatrix, 0);
        Matrix.setIdentityM(cropDisplayMatrix, 0);

        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.sourceSize = new Size(sourceWidth, sourceHeight);

        this.baseRotation = rotation;

        // Until the codec reports an output format, planes are assumed tightly packed at the
        // source size.
        this.stride = sourceWidth;
        this.sliceHeight = sourceHeight;
        this.bufferWidth = sourceWidth;
        this.bufferHeight = sourceHeight;
        // e.g. 1920 x 1080 gives 3110400 bytes.
        this.bufferSize = sourceWidth * sourceHeight * 3 / 2;
        this.colorFormat = colorFormat;

        this.crop = crop;

        this.targetSize = targetSize;

        // Leaves all four matrices as identity when targetSize is null.
        updateMatrices();

        boolean rotationIsSwapped = getRotation() == 90 || getRotation() == 270;
        int requiredWidth = rotationIsSwapped ? bufferWidth : bufferHeight;

        int sampleSize = 1;
        do {
            sampleSize *= 2;
        } while (requiredWidth / sampleSize > 320);
        rotationIsSwapped = getRotation() == 90 || getRotation() == 270;

        Size decodeSize = new Size(rotationIsSwapped ? sourceHeight : sourceWidth,
                rotationIsSwapped ? sourceWidth : sourceHeight);
    }

    public DecodeParams(MediaFormat format, VideoDrawParams crop, Size targetSize) {
        // A missing width or height defaults to 1 and a missing rotation to 0.
        this(
                format.containsKey(MediaFormat.KEY_WIDTH) ? format.getInteger(MediaFormat.KEY_WIDTH) : 1,
                format.containsKey(MediaFormat.KEY_HEIGHT) ? format.getInteger(MediaFormat.KEY_HEIGHT) : 1,
                format.containsKey(MediaFormat.KEY_ROTATION) ? format.getInteger(MediaFormat.KEY_ROTATION) : 0,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                crop,
                targetSize
        );
    }

    static {
        System.loadLibrary("native-ve-sdk");
    }

    public final int getRotation() {
        // e.g. base 90 plus 270 gives 0.
        return (baseRotation + rotation) % 360;
    }

    public final void setRotation(int rotation) {
        // Accepts any non-negative multiple of 90, including 360 and above, which getRotation
        // folds back; matrices are recomputed only when the value changes.
        if (rotation < 0 || rotation % 90 != 0) {
            throw new RuntimeException("Wrong angle = " + rotation);
        }
        if (this.rotation != rotation) {
            this.rotation = rotation;
            updateMatrices();
        }
    }

    public final void updateMatrices() {
        if (this.targetSize == null) return;
        int vWidth = sourceWidth;
        int vHeight = sourceHeight;
        // Casting before dividing keeps the fraction, e.g. 1080 x 1920 gives 0.5625.
        double targetAspectRatio = (double) targetSize.getWidth() / targetSize.getHeight();

        float[] outFitMatrix = fitMatrix;
        // Uses the source size, not the buffer size, so stride padding does not affect the
        // matrices.
        TransformMatrices.computeFitMatrix(crop, getRotation(), new Size(vWidth, vHeight), targetAspectRatio, outFitMatrix);

        float[] outDispMatrix = displayMatrix;
        Matrix.setIdentityM(outDispMatrix, 0);
        RectF cropRect = crop.normalizedCropRect;
        // Maps the unit texture square onto the crop rect with y flipped to a bottom-left origin,
        // e.g. crop (0.25, 0.25, 0.75, 0.75) translates by (0.25, 0.25) and scales by 0.5.
        Matrix.translateM(outDispMatrix, 0, cropRect.left, 1 - cropRect.bottom, 0);
        Matrix.scaleM(outDispMatrix, 0, cropRect.width(), cropRect.height(), 1);
        TransformMatrices.applyRotation(getRotation(), outDispMatrix);

        // The second pair uses defaultCrop, so it always shows the full frame with the same
        // rotation and target aspect.
        float[] outFitMatrix2 = cropMatrix;
        TransformMatrices.computeFitMatrix(defaultCrop, getRotation(), new Size(vWidth, vHeight), targetAspectRatio, outFitMatrix2);

        float[] outDispMatrix2 = cropDisplayMatrix;
        Matrix.setIdentityM(outDispMatrix2, 0);
        RectF cropRect2 = defaultCrop.normalizedCropRect;
        Matrix.translateM(outDispMatrix2, 0, cropRect2.left, 1 - cropRect2.bottom, 0);
        Matrix.scaleM(outDispMatrix2, 0, cropRect2.width(), cropRect2.height(), 1);
        TransformMatrices.applyRotation(getRotation(), outDispMatrix2);
    }

    public final void setCrop(VideoDrawParams vdp) {
        // Calls equals on the argument, so null throws; an equal crop skips the recomputation.
        if (!vdp.equals(this.crop)) {
            this.crop = vdp;
            updateMatrices();
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && getClass() == other.getClass()) {
            DecodeParams decodeParams = (DecodeParams) other;
            // Crop, extra rotation, targetSize and bufferSize are not compared, so params
            // differing only in crop are equal.
            return this.sourceWidth == decodeParams.sourceWidth && this.sourceHeight == decodeParams.sourceHeight && this.bufferWidth == decodeParams.bufferWidth && this.bufferHeight == decodeParams.bufferHeight && this.baseRotation == decodeParams.baseRotation && this.colorFormat == decodeParams.colorFormat && this.stride == decodeParams.stride && this.sliceHeight == decodeParams.sliceHeight;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return Objects.hash(sourceWidth, sourceHeight, bufferWidth, bufferHeight, baseRotation, colorFormat, stride, sliceHeight);
    }


    private static native void convertYUV2Bitmap(int w, int h, int stride, int sliceHeight, int colorFormat, int cropX, int cropY, ByteBuffer buf, Bitmap dst);
}
