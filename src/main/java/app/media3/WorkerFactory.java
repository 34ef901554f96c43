/*
 * Builds an audio worker for an AAC encoder, with a Config callback for when audio finishes.
 */
package app.media3;

public interface WorkerFactory {
    WorkerThread create(AacMediaEncoder aacMediaEncoder, WorkerThread.Config listener);
}
