/*
 * Wraps a single MediaFileStore in a final public field.
 */
package app.network;

public final class ConnectionHolder {
    public final MediaFileStore connection;


    public ConnectionHolder(MediaFileStore mediaFileStore) {
        this.connection = mediaFileStore;
    }
}
