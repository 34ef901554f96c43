/*
 * Handles each periodic AudioRecord notification by reading one buffer of PCM audio and giving it
 * a presentation timestamp. The first notification shifts the start time by the wall-clock delay
 * and wakes the muxer. Every notification then waits for the shared EncoderSync start timestamp
 * and drops any audio that comes before it. Each buffer that is left is either queued on a pending
 * holder, or delivered to the sink, after which the clock is advanced. All timing state lives in
 * the shared AudioThread object, which this listener mutates in place.
 */
package app.media3;

import android.media.AudioRecord;
import android.util.Log;

import app.background.Rational;
import app.core.ext.Logger;
import logging.LoggerHolder;
import app.params.ParametersHolder;
import app.media5.RecordingParams;
import app.media5.SimpleAudioSamplesHolder;
import app.encoder.sync.EncoderSync;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.locks.ReentrantLock;

public final class AudioPositionListener implements AudioRecord.OnRecordPositionUpdateListener {
    /**
     * True until the first notification, which performs the one-time start adjustment and signals
     * the muxer.
     */
    public boolean firstCallback;
    /**
     * The synchronized start timestamp, captured once; -1 means not yet captured.
     */
    public long firstTimestamp;
    public final AudioEncoderHandler.AudioThread state;

    public AudioPositionListener(AudioEncoderHandler.AudioThread config) {
        this.state = config;
        this.firstCallback = true;
        this.firstTimestamp = -1L;
    }

    @Override // android.media.AudioRecord.OnRecordPositionUpdateListener
    public final void onMarkerReached(AudioRecord audioRecord) {
    }

    @Override // android.media.AudioRecord.OnRecordPositionUpdateListener
    public final void onPeriodicNotification(AudioRecord audioRecord) {
        try {
            long nanoTime = System.nanoTime();
            if (this.firstCallback) {
                AudioEncoderHandler.AudioThread config = this.state;
                // Adds the scaled wall-clock delay since startTimeNanos to presentation time; for
                // example, a timeScale of 0.001 and 20,000,000 ns elapsed adds 20,000.
                long elapsed = nanoTime - config.startTimeNanos;
                long presentationTime = config.presentationTimeUs;
                config.presentationTimeUs = Math.round(elapsed * this.state.timeScale) + presentationTime;
                this.firstCallback = false;
                MuxerWrapper muxer = this.state.muxerListener;
                Log.d("MediaEncoder", "Muxer. Audio started");
                Logger logger = LoggerHolder.logger;
                if (logger != null) {
                    logger.log("MediaEncoder", "Muxer. Audio started");
                }
                // Condition.signal requires holding the lock that owns the condition, so the lock
                // is taken around the signal that wakes the waiting muxer thread.
                ReentrantLock startLock = muxer.getLock();
                startLock.lock();
                muxer.getLockCondition().signal();
                startLock.unlock();
            }
            AudioEncoderHandler.AudioThread config = this.state;
            EncoderSync sync = config.sync;
            long timestamp = config.presentationTimeUs;
            // Wait until the shared start timestamp has been published
            if (sync.audioPtsUs == 0L) {
                ReentrantLock syncLock = sync.lock;
                syncLock.lock();
                try {
                    // Publishes this stream's timestamp in videoPtsUs, then blocks until another
                    // thread sets audioPtsUs to a nonzero value; zero therefore means "not yet
                    // set".
                    sync.videoPtsUs = timestamp;
                    // The loop re-checks after each wakeup because await can return spuriously.
                    while (sync.audioPtsUs == 0L) {
                        sync.condition.await();
                    }
                    timestamp = sync.audioPtsUs;
                } finally {
                    syncLock.unlock();
                }
            }
            // Only the first observed start is kept, and later callbacks reuse it.
            if (this.firstTimestamp == -1L) {
                this.firstTimestamp = timestamp;
            }
            // Positive when the synchronized start lies ahead of this stream's current time; that
            // much audio is discarded below.
            long skipDuration = this.firstTimestamp - this.state.presentationTimeUs;
            // AudioRecord.read(ByteBuffer, int) needs a direct buffer, and a new one is allocated
            // on every callback.
            ByteBuffer buffer = ByteBuffer.allocateDirect(this.state.bufferSize).order(ByteOrder.nativeOrder());
            AudioEncoderHandler.AudioThread readConfig = this.state;
            readConfig.record.read(buffer, readConfig.bufferSize);
            // Drop the audio that precedes the synchronized start timestamp
            if (skipDuration > 0L) {
                int bufferSize = this.state.bufferSize;
                double seconds = ParametersHolder.toSeconds(skipDuration);
                // Converts seconds to bytes at 48000 Hz, 2 channels and 2 bytes per sample; for
                // example, 0.01 s gives 1920 bytes.
                long skipBytes = (int) Math.round(seconds * 2 * 2 * 48000);
                // Rounds down to whole 4-byte frames, so 1922 becomes 1920 and the kept data
                // starts on a frame boundary.
                int alignedSkip = (int) (skipBytes - skipBytes % 4);
                ByteBuffer remainder;
                // When the skip covers the whole buffer, nothing is kept and the callback returns
                // once the clock has advanced.
                if (bufferSize <= alignedSkip) {
                    remainder = null;
                } else {
                    // Copies the bytes from alignedSkip to the end into the remainder, then
                    // rewinds both buffers so their remaining counts cover their full contents.
                    remainder = ByteBuffer.allocateDirect(bufferSize - alignedSkip).order(ByteOrder.nativeOrder());
                    ((Buffer) buffer).position(alignedSkip);
                    remainder.put(buffer);
                    ((Buffer) remainder).rewind();
                    ((Buffer) buffer).rewind();
                }
                AudioEncoderHandler.AudioThread skipConfig = this.state;
                long presentation = skipConfig.presentationTimeUs;
                // Advances the clock by the dropped portion only, which is the full buffer's byte
                // count minus the bytes kept.
                skipConfig.presentationTimeUs = RecordingParams.samplesToDurationNanos(buffer.remaining() - (remainder != null ? remainder.remaining() : 0)) + presentation;
                buffer = remainder;
            }
            if (buffer == null) {
                return;
            }
            AudioEncoderHandler.AudioThread deliverConfig = this.state;
            AudioEncoderHandler.Pending pending = deliverConfig.pending;
            // While a pending holder exists, buffers are queued instead of delivered and the clock
            // is not advanced.
            if (pending != null) {
                pending.queue.offer(buffer);
            } else {
                // The timestamp is presentationTimeUs over ParametersHolder.timeBase(), passed as
                // a Rational.
                deliverConfig.sink.deliver(deliverConfig.uuid, new SimpleAudioSamplesHolder(new Rational(deliverConfig.presentationTimeUs, ParametersHolder.timeBase()), buffer));
                long duration = RecordingParams.samplesToDurationNanos(buffer.limit());
                deliverConfig.presentationTimeUs += duration;
                // Finishing is checked only after delivery, so the last buffer can extend past
                // maxDurationUs.
                if (deliverConfig.presentationTimeUs >= deliverConfig.maxDurationUs) {
                    deliverConfig.finish();
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally, so this throw is never reached and the original
            // throwable propagates unchanged.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as from Condition.await) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to a type parameter is unchecked, so the original throwable is thrown as is,
        // without wrapping.
        throw (T) thrown;
    }
}
