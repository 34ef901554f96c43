/*
 * Computes a playback position in nanoseconds from a start time, a range and a sync point, all
 * guarded by one fair read-write lock. getPosition reads under the read lock. Each setter takes
 * the write lock after dropping the calling thread's own read holds, because this lock cannot turn
 * a read hold into a write hold, and it takes them back before unlocking. With the paused flag
 * true the position runs on from the last pause sync point; otherwise it stays at startTime,
 * clamped into the range.
 */
package ly.img.android.pesdk.utils;

import kotlin.ranges.RangesKt;

import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

public final class PlaybackClock {
	public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);

	public long startTime;
	public long length;
	public long offset;

	public volatile boolean paused;
	public long pauseNanos;
	public long pauseOffset;

	/** The position in nanoseconds. */
	public long getTime() {
		return getPosition();
	}

	/** Whether the position moves with the clock; it is held at the start time otherwise. */
	public boolean isRunning() {
		return paused;
	}

	public void setRunning(boolean running) {
		paused = running;
	}

	public long getPosition() {
		long retPosition = 0;
		ReadLock readLock = lock.readLock();
		readLock.lock();
		try {
			if (paused) {
				// compute time based on the last sync point and the elapsed time
				retPosition = System.nanoTime() - pauseNanos + pauseOffset;
				if (length > 0) {
					//noinspection NumericOverflow
					retPosition = retPosition % length;
				}
				retPosition += offset;
			} else {
				// keep the start time within the range
				if (length > 0) {
					retPosition = RangesKt.coerceIn(startTime, offset, offset + length);
				} else {
					retPosition = Math.max(startTime, offset);
				}
			}
		} finally {
			readLock.unlock();
		}
		return retPosition;
	}

	public void setStartTime(long startTime) {
		final ReadLock rLock = this.lock.readLock();
		final WriteLock wLock = this.lock.writeLock();

		int lockCount = 0;
		// A thread that already holds the write lock re-enters it directly, so its read holds stay
		// in place.
		if (this.lock.getWriteHoldCount() == 0) {
			lockCount = this.lock.getReadHoldCount();
		}
		//unlock
		for (int i = 0; i < lockCount; i++) {
			rLock.unlock();
		}
		//lock
		wLock.lock();
		try {
			this.startTime = startTime;
			// Clearing the flag freezes getPosition at the new start time.
			paused = false;
		} finally {
			//restore
			for (int i = 0; i < lockCount; i++) {
				rLock.lock();
			}
			wLock.unlock();
		}

	}

	public void setRange(long start, long end) {
		final ReadLock rLock = this.lock.readLock();
		final WriteLock wLock = this.lock.writeLock();

		int lockCount = 0;
		if (this.lock.getWriteHoldCount() == 0) {
			lockCount = this.lock.getReadHoldCount();
		}
		//unlock
		for (int i = 0; i < lockCount; i++) {
			rLock.unlock();
		}
		//lock
		wLock.lock();
		try {
			this.offset = start;
			// An end at or before start gives a length of zero or less, which turns off wrapping
			// in getPosition.
			this.length = end - start;
		} finally {
			//restore
			for (int i = 0; i < lockCount; i++) {
				rLock.lock();
			}
			wLock.unlock();
		}
	}

	public void pause(long offset) {
		// Read before waiting for the lock, so the sync point is the time of the call.
		long nanoTime = System.nanoTime();

		final ReadLock rLock = this.lock.readLock();
		final WriteLock wLock = this.lock.writeLock();

		int lockCount = 0;
		if (this.lock.getWriteHoldCount() == 0) {
			lockCount = this.lock.getReadHoldCount();
		}
		//unlock
		for (int i = 0; i < lockCount; i++) {
			rLock.unlock();
		}
		//lock
		wLock.lock();
		try {
			this.pauseNanos = nanoTime;
			this.pauseOffset = offset;
		} finally {
			//restore
			for (int i = 0; i < lockCount; i++) {
				rLock.lock();
			}
			wLock.unlock();
		}
	}

	public void reset(long startTime) {
		final ReadLock rLock = this.lock.readLock();
		final WriteLock wLock = this.lock.writeLock();

		int lockCount = 0;
		if (this.lock.getWriteHoldCount() == 0) {
			lockCount = this.lock.getReadHoldCount();
		}
		//unlock
		for (int i = 0; i < lockCount; i++) {
			rLock.unlock();
		}
		//lock
		wLock.lock();
		try {
			this.startTime = startTime;
			// pause sees this thread's write hold, so it re-enters the write lock without touching
			// the read holds; the paused flag keeps its value.
			pause(startTime);
		} finally {
			//restore
			for (int i = 0; i < lockCount; i++) {
				rLock.lock();
			}
			wLock.unlock();
		}
	}
}
