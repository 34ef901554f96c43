/*
 * Declares a read-only view of integer-keyed values, each holding a boolean, int, double, string
 * or nested map. Iteration yields entries with the key and typed getters. DEFAULTS exposes
 * constants, among them bounds 0 and 65,535, the full unsigned 16-bit span.
 */
package params;

import w10.i_2;

public interface ParamMap extends Iterable<ParamMap.Entry>, r10.a_2 {

    int getCount();

    boolean has(int key);

    String getString(int key);

    boolean getBoolean(int key);

    int getInt(int key);

    double getDouble(int key);

    ParamMap getMap(int key);

    Constants DEFAULTS = Constants.INSTANCE;

    interface Entry {
        int getKey();

        boolean getBoolean2();

        int getInt();

        double getDouble2();

        String getString2();

        ParamMap getMap();
    }

    final class Constants {
        public static final Constants INSTANCE = new Constants();
        public static final i_2 UNSIGNED_SHORT_RANGE = new i_2(0, 65_535);

    }
}
