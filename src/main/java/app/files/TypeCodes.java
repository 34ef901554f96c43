/*
 * Converts the numeric type codes 1 and 2 to a zero-based index or a name, and formats a float
 * followed by one character.
 */
package app.files;

public final class TypeCodes {
    // Unknown codes throw a NullPointerException.
    public static short __constant_to_index(int i) {
        switch (i) {
            case 1 :
                return (short) 0;
            case 2 :
                return (short) 1;
        }
        throw null;
    }

    // Unknown codes throw a NullPointerException.
    public static String __constant_toString(int i) {
        switch (i) {
            case 1 :
                return "EVENT";
            case 2 :
                return "META";
        }
        throw null;
    }

    /**
     * Appends the float, then the char, and returns the builder's whole contents: a builder
     * holding "x", with 1.5f and 's', gives "x1.5s".
     */
    public static String appendString(StringBuilder stringBuilder, float f, char c) {
        return stringBuilder.append( f).append( c).toString();
    }

    /**
     * Unlike __constant_toString, an unknown code gives the text "null" here rather than throwing.
     */
    public static String typeName(int i) {
        if (i == 1) {
            return "EVENT";
        }
        if (i == 2) {
            return "META";
        }
        return "null";
    }
}
