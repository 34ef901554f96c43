/*
 * Three export scopes: a single effect, a track, or everything.
 */
package app.effects.ui;

public enum ExportScope {
    EFFECT,
    TRACK,
    ALL;

    private ExportScope() {
    }
}
