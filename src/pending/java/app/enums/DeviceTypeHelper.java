/*
 * Serves as a listener event that calls onPlaylistChanged on a PlayerListener. It also offers
 * static lookups from 1-based device-type codes to upper-case and lower-case names. Both lookups
 * switch on n - 1, but they differ on unknown codes: one returns the string "null" and the other
 * throws.
 */
package app.enums;

import com.smartlook.s8_2;
import com.smartlook.sdk.smartlook.SmartlookBase;

public final class DeviceTypeHelper implements v4.ListenerEvents.Event, s8_2.b_2 {
    public DeviceTypeHelper() {
    }

    @Override
    public final void invoke(final Object o) {
        ((PlayerListener)o).onPlaylistChanged();
    }

    public DeviceTypeHelper(final PlayerListener.PositionInfo positionInfo, final u4.EventStats stats) {
    }

    /**
     * Codes 1 to 7 map to MOBILE, DESKTOP, TABLET, TV, GAMING_CONSOLE, BOT and OTHER. For example,
     * n = 4 gives n - 1 = 3 and so TV. Unknown codes return the string "null".
     */
    public static String getDeviceTypeConstant(final int n) {
        switch (n - 1) {
            default: {
                return "null";
            }
            case 1: {
                return "DESKTOP";
            }
            case 2: {
                return "TABLET";
            }
            case 3: {
                return "TV";
            }
            case 4: {
                return "GAMING_CONSOLE";
            }
            case 5: {
                return "BOT";
            }
            case 6: {
                return "OTHER";
            }
            case 0: {
                return "MOBILE";
            }
        }
    }

    /**
     * Lower-case form in the same order, so n = 4 gives tv. 0, or any code above 7, throws
     * NullPointerException.
     */
    public static String getDeviceTypeName(final int n) {
        if (n == 0) {
            throw null;
        }
        switch (n - 1) {
            case 6: {
                return "other";
            }
            case 1: {
                return "desktop";
            }
            case 2: {
                return "tablet";
            }
            case 3: {
                return "tv";
            }
            case 4: {
                return "gaming_console";
            }
            case 5: {
                return "bot";
            }
            case 0: {
                return "mobile";
            }
            default: {
                throw null;
            }
        }
    }

    @Override
    public final String a() {
        return SmartlookBase.O();
    }
}
