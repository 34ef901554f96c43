// Stand-in for the licence utility's LicenseManager (com.fenriro.sdk.x_license_utils, the maker's native licence
// library bnb_license_utils, which can't be had here).
package com.fenriro.sdk.x_license_utils;

/** A licence checked by the maker's library. None can be made here: b_2.a refuses every token. */
public final class LicenseManager {
    private LicenseManager() {
    }

    /** The licence's JSON. */
    public String getJson() {
        throw b_2.refusal();
    }

    /** The licence's status. */
    public LicenseStatus isExpired() {
        throw b_2.refusal();
    }
}
