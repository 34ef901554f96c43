/*
 * Three sort choices: ascending, descending, or no ordering at all.
 */
package app.effects.ui;

public enum SortOrder {
    ASC,
    DESC,
    NONE;

    private SortOrder() {
    }
}
