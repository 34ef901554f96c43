/*
 * Declares a final class with no fields and no methods.
 */
package app.json.adapters;

public final class TypeAdapters {
}
