// Stand-in for the licence utility's LicenseStatus (com.fenriro.sdk.x_license_utils, the maker's native licence
// library bnb_license_utils, which can't be had here).
package com.fenriro.sdk.x_license_utils;

/** A licence's status; the project checks only for VALID, which no licence here can report. */
public enum LicenseStatus {
    VALID
}
