/*
 * Static helpers that turn Camera2 and image-format data into readable text for logs and
 * diagnostics. The format helpers map int codes from ImageFormat and PixelFormat to names, and
 * joinFormatNames and ImageData.toString reuse describeFormat for this. The CameraManager helpers
 * read CameraCharacteristics for one camera id and pass any CameraAccessException on to the
 * caller. CameraInfo is a mutable holder whose fields the caller fills in before calling toString
 * to get a report. ImageData and ImagePlane copy the format, plane count, strides and buffer
 * capacities out of an Image into plain fields, so they can be printed without keeping a reference
 * to the Image.
 */
package com.fenriro.android.sdk.camera;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.os.Build;
import android.text.TextUtils;
import android.util.Size;
import android.util.SizeF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dispatch.PerformanceLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/* Camera2 utility class. It describes Camera2 properties and image formats. */
public final class CameraUtils {
    // Camera facing id: 0 for front camera, 1 for back camera
    public static final int FACING_FRONT;

    static {
        FACING_FRONT = 0;
        HashSet<String> metadataTags = new HashSet<>();
        metadataTags.add("android.jpeg.gpsLocation");
        metadataTags.add("samsung.android");
    }

    /**
     * Shorter labels than describeFormat, covering two codes only. Any other code is printed in
     * decimal, so 255 gives "UnknownFormat[255]", while describeFormat gives "UNKNOWN[0xff]".
     */
    public static String describeFormatShort(int format) {
        switch (format) {
            case ImageFormat.YUV_420_888:
                return "ImageFormat.YUV_420_888";
            case PixelFormat.RGBA_8888:
                return "PixelFormatType.RGBA_8888";
        }
        return "UnknownFormat[" + format + "]";
    }

    /**
     * The separator is empty before the first entry and ", " after it, so no separator leads or
     * trails. For example, {YUV_420_888, JPEG} gives "Image.YUV_420_888, Image.JPEG", and an empty
     * array gives "".
     */
    public static String joinFormatNames(@NonNull int[] formats) {
        final StringBuilder result = new StringBuilder();
        String separator = "";
        for (int format : formats) {
            result.append(separator);
            result.append(describeFormat(format));
            separator = ", ";
        }
        return result.toString();
    }

    /**
     * Returns the field of view in degrees for each focal length the lens reports, computed from
     * the sensor's physical width, so these are horizontal angles. The values are joined with ",
     * ", and the result is "" if either characteristic is missing or the focal-length list is
     * empty.
     */
    public static String getFieldsOfView(@NonNull CameraManager manager,
                                         @NonNull String cameraId) throws CameraAccessException {
        final CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
        final float[] availableFocalLengthsMm = characteristics.get(
                CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        final SizeF physicalSizeMm = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        final StringBuilder result = new StringBuilder();
        if (physicalSizeMm != null && availableFocalLengthsMm != null && availableFocalLengthsMm.length > 0) {
            String separator = "";
            for (final float focalLengthMm : availableFocalLengthsMm) {
                result.append(separator);
                // Locale.ENGLISH keeps '.' as the decimal mark on every device locale.
                result.append(String.format(Locale.ENGLISH,
                        "%.2f",
                        Math.toDegrees(2 * Math.atan((physicalSizeMm.getWidth() * 0.5f) / focalLengthMm))));
                separator = ", ";
            }
        }
        return result.toString();
    }

    /**
     * The result is null when the camera does not report this key, so callers must check it before
     * use.
     */
    public static StreamConfigurationMap getStreamConfigurationMap(@NonNull CameraManager manager,
                                                                   @NonNull String cameraId) throws CameraAccessException {
        return manager.getCameraCharacteristics(cameraId)
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
    }

    /**
     * Lists the largest and smallest size under Camera2.SIZE_COMPARATOR and whether VGA, HD and
     * FHD are present. A null or empty array gives "[ ]".
     */
    public static String describeSizes(@Nullable Size[] sizes) {
        final StringBuilder result = new StringBuilder();
        if (sizes != null && sizes.length > 0) {
            List<Size> availableSizes = Arrays.asList(sizes);
            result.append("[ Max=")
                    .append(Collections.max(availableSizes, Camera2.SIZE_COMPARATOR))
                    .append(", Min=")
                    .append(Collections.min(availableSizes, Camera2.SIZE_COMPARATOR))
                    .append(", VGA(640x480)=")
                    .append(availableSizes.contains(new Size(640, 480)))
                    .append(", HD(1280x720)=")
                    .append(availableSizes.contains(new Size(1280, 720)))
                    .append(", FHD(1920x1080)=")
                    .append(availableSizes.contains(new Size(1920, 1080)));
            result.append(" ]");
            return result.toString();
        }
        return "[ ]";
    }

    /**
     * Covers both PixelFormat and ImageFormat codes in one switch, with a "Pixel." or "Image."
     * prefix showing which family each name comes from. Unmatched codes fall through to a
     * lowercase hex label.
     */
    public static String describeFormat(int format/*PixelFormat, ImageFormat, etc...*/) {
        switch (format) {
            case PixelFormat.RGBA_8888:
                return "Pixel.RGBA_8888";
            case PixelFormat.RGBX_8888:
                return "Pixel.RGBX_8888";
            case PixelFormat.RGB_888:
                return "Pixel.RGB_888";
            case PixelFormat.RGB_565:
                return "Pixel.RGB_565";
            case PixelFormat.RGBA_5551:
                return "Pixel.RGBA_5551";
            case PixelFormat.RGBA_4444:
                return "Pixel.RGBA_4444";
            case PixelFormat.RGB_332:
                return "Pixel.RGB_332";
            case PixelFormat.LA_88:
                return "Pixel.LA_88";
            case PixelFormat.L_8:
                return "Pixel.L_8";
            case PixelFormat.A_8:
                return "Pixel.A_8";
            case ImageFormat.JPEG:
                return "Image.JPEG";
            case ImageFormat.YUV_420_888:
                return "Image.YUV_420_888";
            case ImageFormat.YUV_422_888:
                return "Image.YUV_422_888";
            case ImageFormat.YUV_444_888:
                return "Image.YUV_444_888";
            case ImageFormat.NV16:
                return "Image.NV16";
            case ImageFormat.NV21:
                return "Image.NV21";
            case ImageFormat.YUY2:
                return "Image.YUY2";
            case ImageFormat.YV12:
                return "Image.YV12";
            case ImageFormat.RAW10:
                return "Image.RAW10";
            case ImageFormat.RAW_PRIVATE:
                return "Image.RAW_PRIVATE";
            case ImageFormat.RAW12:
                return "Image.RAW12";
            case ImageFormat.RAW_SENSOR:
                return "Image.RAW_SENSOR";
            case ImageFormat.DEPTH16:
                return "Image.DEPTH16";
            case ImageFormat.DEPTH_POINT_CLOUD:
                return "Image.DEPTH_POINT_CLOUD";
            case ImageFormat.DEPTH_JPEG:
                return "Image.DEPTH_JPEG";
            case 4098: // ImageFormat.RAW_DEPTH, hidden in the SDK
                return "Image.RAW_DEPTH";
            case ImageFormat.Y8:
                return "Image.Y8";
            case 540422489: // ImageFormat.Y16, hidden in the SDK
                return "Image.Y16";
            case ImageFormat.HEIC:
                return "Image.HEIC";
            case ImageFormat.PRIVATE:
                return "Image.PRIVATE";
            case ImageFormat.FLEX_RGB_888:
                return "Image.FLEX_RGB_888";
            case ImageFormat.FLEX_RGBA_8888:
                return "Image.FLEX_RGBA_8888";
            default:
                // For example, 255 gives "UNKNOWN[0xff]".
                return "UNKNOWN[0x" + Integer.toHexString(format) + ']';
        }
    }

    /**
     * Camera2 information
     */
    public static final class CameraInfo {
        /**
         * Set only when a preview frame has been captured. toString prints "- Preview image =
         * null" when it is absent.
         */
        @Nullable
        public ImageData previewImage;
        public boolean frontCameraSupported = false;
        public boolean backCameraSupported = false;
        /**
         * The array starts empty rather than null, so toString can read its length without a null
         * check.
         */
        public String[] cameraIds = {};
        public String previewFormat = "";
        public String cameraInfo = "";
        public String openedCameraId = "";
        @Nullable
        public Size screenResolution = null;
        @Nullable
        public Size previewSize = null;
        /**
         * Unlike the other fields, this starts as null and prints as "null" until the caller
         * assigns it.
         */
        public PerformanceLevel hardwareClass = null;

        @Override
        public String toString() {
            // Starts with device build fields, then adds one line per camera field. A leading "+"
            // marks a value that is present and "-" marks one that is missing or empty.
            final StringBuilder result = new StringBuilder("information").append('\n');
            result.append("Hardware.BOARD = ").append(Build.BOARD).append('\n');
            result.append("Hardware.HARDWARE = ").append(Build.HARDWARE).append('\n');
            result.append("Hardware.DEVICE = ").append(Build.DEVICE).append('\n');
            result.append("Hardware.MODEL = ").append(Build.MODEL).append('\n');
            result.append("Hardware.MANUFACTURER = ").append(Build.MANUFACTURER).append('\n');
            result.append("Hardware.BRAND = ").append(Build.BRAND).append('\n');
            result.append("HardwareClass = ").append(hardwareClass).append('\n');
            result.append('\n');
            result.append("Camera information").append('\n');
            if (cameraIds.length > 0) {
                result.append('\n').append("+ number of available camera = ").append(cameraIds.length);
                result.append('\n').append("+ available camera ids = ").append(Arrays.toString(cameraIds));
                result.append('\n').append("+ supports front camera = ").append(frontCameraSupported);
                result.append('\n').append("+ supports back camera = ").append(backCameraSupported);
            } else {
                result.append('\n').append("- no available camera!").append(cameraIds.length);
            }
            result.append('\n');
            // TextUtils.isEmpty treats null and "" alike, so resetting the field to null also
            // gives the "undefined" line.
            if (TextUtils.isEmpty(previewFormat)) {
                result.append('\n').append("- preview format is undefined");
            } else {
                result.append('\n').append("+ preview format = ").append(previewFormat);
            }
            if (previewImage != null) {
                result.append('\n').append("+ Preview image = ").append(previewImage);
            } else {
                result.append('\n').append("- Preview image = null");
            }
            if (TextUtils.isEmpty(openedCameraId)) {
                result.append('\n').append("- no opened camera");
            } else {
                result.append('\n').append("+ opened camera id = [").append(openedCameraId).append("]");
            }
            if (screenResolution == null) {
                result.append('\n').append("- screen resolution is undefined");
            } else {
                result.append('\n').append("+ screen resolution = ").append(screenResolution);
            }
            if (previewSize == null) {
                result.append('\n').append("- preview size is undefined");
            } else {
                result.append('\n').append("+ preview resolution = ").append(previewSize);
            }
            if (TextUtils.isEmpty(cameraInfo)) {
                result.append('\n').append("- no available camera info");
            } else {
                // cameraInfo is appended exactly as given, with no newline before it, so the
                // caller's text has to supply its own line breaks.
                result.append(cameraInfo);
            }
            return result.toString();
        }
    }

    /*
     * Image Plane data container
     */
    public static final class ImagePlane {
        public final int rowStride;
        public final int pixelStride;
        public final Integer bufferSize;

        /**
         * All values are read once here, and the plane itself is not kept.
         */
        public ImagePlane(@NonNull Image.Plane plane) {
            rowStride = plane.getRowStride();
            pixelStride = plane.getPixelStride();
            // Records the buffer's total capacity, not its remaining bytes. The field stays null
            // if the plane returns no buffer.
            bufferSize = plane.getBuffer() != null ? plane.getBuffer().capacity() : null;
        }

        @Override
        public String toString() {
            final StringBuilder result = new StringBuilder();
            result.append("Plane{");
            result.append("size=").append(bufferSize);
            result.append(", rowS=").append(rowStride);
            result.append(", pixelS=").append(pixelStride);
            result.append('}');
            return result.toString();
        }
    }

    /*
     * Image data container
     */
    public static final class ImageData {
        public final ArrayList<ImagePlane> planes = new ArrayList<>();
        public final int format;
        public final Integer planeCount;

        /**
         * Reads the format and planes at construction. If getPlanes returns null, planeCount is
         * null and the planes list stays empty.
         */
        public ImageData(@NonNull Image image) {
            format = image.getFormat();
            planeCount = image.getPlanes() != null ? image.getPlanes().length : null;
            final Image.Plane[] imagePlanes = image.getPlanes();
            if (imagePlanes != null) {
                for (Image.Plane plane : imagePlanes) {
                    planes.add(new ImagePlane(plane));
                }
            }
        }

        @Override
        public String toString() {
            final StringBuilder result = new StringBuilder();
            result.append("ImageData{");
            // The format is printed through describeFormat, so unknown codes appear as
            // "UNKNOWN[0x…]".
            result.append(" format=").append(describeFormat(format));
            result.append(", planesNum=").append(planeCount);
            result.append(", planes=").append(planes);
            result.append('}');
            return result.toString();
        }
    }
}
