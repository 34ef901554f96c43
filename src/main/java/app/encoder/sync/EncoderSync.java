/*
 * Holds a shared lock, its condition and two volatile timestamp values for video and audio, with
 * no behaviour of its own.
 */
package app.encoder.sync;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class EncoderSync {
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition condition = lock.newCondition();
    public volatile long videoPtsUs;
    public volatile long audioPtsUs;
}
