// Stand-in for the licence utility's licence factory (com.fenriro.sdk.x_license_utils, the maker's native
// licence library bnb_license_utils, which can't be had here); the obfuscated name is kept since the real one is unknown.
package com.fenriro.sdk.x_license_utils;

/** Creates licences from tokens. Without the maker's library no token can be checked, so every token is refused. */
public final class b_2 {
    private b_2() {
    }

    /** Always throws: no licence is made, whatever the token. */
    public static LicenseManager a(String token) {
        throw refusal();
    }

    static IllegalStateException refusal() {
        return new IllegalStateException("The licence library is not available: no licence can be checked");
    }
}
