/*
 * Contract for an audio worker thread: start it, join it, expose its PacketSink, and report
 * finished audio through Config.
 */
package app.media3;

public interface WorkerThread {

    public interface Config {
        void onAudioFinished();
    }

    public interface Listener {
    }

    PacketSink getSink();

    void join();

    void start();
}
