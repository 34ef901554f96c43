/*
 * Three connection states, where UNDEFINED is kept apart from both connected and disconnected.
 */
package app.effects.ui;

public enum ConnectionState {
    UNDEFINED,
    CONNECTED,
    DISCONNECTED;

    ConnectionState() {
    }
}
