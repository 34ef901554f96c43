package app.export4;

/**
 * Told of a failure while a track is encoded.
 */
public interface ErrorListener {
    void onError(Exception e);
}
