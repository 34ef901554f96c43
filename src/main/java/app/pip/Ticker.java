/*
 * Three-call contract to start, stop and update a ticking source.
 */
package app.pip;

public interface Ticker {
    void start();

    void stop();

    void update();
}
