/*
 * Two-value mode, EXTENDED or NONE, with EXTENDED holding ordinal 0.
 */
package app.editor2;

public enum ExtensionMode {
    EXTENDED,
    NONE,
}
