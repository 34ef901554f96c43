/*
 * Names three session kinds; declaration order fixes their ordinal values.
 */
package session;

public enum SessionType {
    NEW_SESSION,
    RESTORED_SESSION,
    GALLERY_SESSION
}
