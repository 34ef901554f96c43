/*
 * Two viewer roles, AUTHOR and WATCHER, with no attached data.
 */
package app.editor2;

public enum ViewerRole {
    AUTHOR,

    WATCHER,
}
