package app.util;

import android.os.Build;

/**
 * Facts about the device the app runs on.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Whether the device's maker is the given one, in any letter case.
     */
    public static boolean isManufacturer(String manufacturer) {
        return manufacturer.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
