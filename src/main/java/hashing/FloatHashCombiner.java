package hashing;

/**
 * One step of a data class's hashCode: adds a float's hash to what came before and multiplies by
 * the factor for the next field.
 */
public final class FloatHashCombiner {
    private FloatHashCombiner() {
    }

    public static int combine(float value, int hash, int factor) {
        return (hash + Float.hashCode(value)) * factor;
    }
}
