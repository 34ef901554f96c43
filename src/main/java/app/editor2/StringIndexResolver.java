/*
 * Single-method contract mapping a text string to an int index.
 */
package app.editor2;

public interface StringIndexResolver {
    int resolveIndex(String text);
}
