// Stand-in for the licence utility's event sender (com.fenriro.sdk.x_license_utils, the maker's native licence
// library bnb_license_utils, which can't be had here); the obfuscated name is kept since the real one is unknown.
package com.fenriro.sdk.x_license_utils;

/** Sends SDK events under a licence. */
public final class a_2 {
    private a_2() {
    }

    /** Without the maker's library there is no licence and nowhere to send to, so the event is dropped. */
    public static void a(LicenseManager licenseManager, String key, String eventMeta) {
    }
}
