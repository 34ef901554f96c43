/*
 * Snapshot of player state. Every field is final except the four volatile position fields. Each
 * copyWith method returns a new instance that differs in one group of fields and copies all the
 * rest, so an existing snapshot's final fields never change. createInitial builds the starting
 * snapshot. While playing, getEstimatedPositionUs extrapolates the current position from the last
 * recorded position and time, and copyWithEstimatedPosition freezes that estimate into a new
 * snapshot.
 */
package lq;

import android.os.SystemClock;

import java.util.List;

@Deprecated
public final class PlaybackInfo {
  /**
   * Wraps a fresh Object created once, so its uid is held by no other object; createInitial uses
   * it as both the playing and the loading period.
   */
  public static final com.google.android.exoplayer2.source.i_2.b_2 EMPTY_PERIOD_ID = new com.google.android.exoplayer2.source.i_2.b_2(new Object());

  public final com.google.android.exoplayer2.e0_2 timeline;
  public final com.google.android.exoplayer2.source.i_2.b_2 periodId;
  public final long requestedContentPositionUs;
  public final long discontinuityStartPositionUs;
  public final int playbackState;
  public final com.google.android.exoplayer2.ExoPlaybackException playbackError;
  public final boolean isLoading;
  public final or.a0_2 trackGroups;
  public final hs.v_2 trackSelectorResult;
  public final List<er.a_2> staticMetadata;
  public final com.google.android.exoplayer2.source.i_2.b_2 loadingMediaPeriodId;
  public final boolean playWhenReady;
  public final int playbackSuppressionReason;
  public final com.google.android.exoplayer2.v_2 playbackParameters;
  public final boolean sleepingForOffload;
  /**
   * The only mutable fields. volatile makes each single read see the latest write, but a read of
   * positionUs and one of positionUpdateTimeMs can still come from different updates, which
   * getEstimatedPositionUs guards against.
   */
  public volatile long bufferedPositionUs;
  public volatile long totalBufferedDurationUs;
  public volatile long positionUs;
  /**
   * Milliseconds on the SystemClock.elapsedRealtime clock at which positionUs was recorded; the
   * copies that change position stamp it with the current elapsedRealtime.
   */
  public volatile long positionUpdateTimeMs;

  /**
   * Stores each argument as given, with no validation or copying, so the list and objects passed
   * are shared with the caller.
   */
  public PlaybackInfo(com.google.android.exoplayer2.e0_2 timeline, com.google.android.exoplayer2.source.i_2.b_2 periodId, long requestedContentPositionUs, long discontinuityStartPositionUs, int playbackState, com.google.android.exoplayer2.ExoPlaybackException playbackError, boolean isLoading, or.a0_2 trackGroups, hs.v_2 trackSelectorResult, List<er.a_2> staticMetadata, com.google.android.exoplayer2.source.i_2.b_2 loadingMediaPeriodId, boolean playWhenReady, int playbackSuppressionReason, com.google.android.exoplayer2.v_2 playbackParameters, long bufferedPositionUs, long totalBufferedDurationUs, long positionUs, long positionUpdateTimeMs, boolean sleepingForOffload) {
    super();
    this.timeline = timeline;
    this.periodId = periodId;
    this.requestedContentPositionUs = requestedContentPositionUs;
    this.discontinuityStartPositionUs = discontinuityStartPositionUs;
    this.playbackState = playbackState;
    this.playbackError = playbackError;
    this.isLoading = isLoading;
    this.trackGroups = trackGroups;
    this.trackSelectorResult = trackSelectorResult;
    this.staticMetadata = staticMetadata;
    this.loadingMediaPeriodId = loadingMediaPeriodId;
    this.playWhenReady = playWhenReady;
    this.playbackSuppressionReason = playbackSuppressionReason;
    this.playbackParameters = playbackParameters;
    this.bufferedPositionUs = bufferedPositionUs;
    this.totalBufferedDurationUs = totalBufferedDurationUs;
    this.positionUs = positionUs;
    this.positionUpdateTimeMs = positionUpdateTimeMs;
    this.sleepingForOffload = sleepingForOffload;
  }

  /**
   * Starting snapshot: timeline e0_2.d, EMPTY_PERIOD_ID for both periods, playback state 1, no
   * error, not loading, playWhenReady false, suppression reason 0, and all buffered and position
   * values 0. The requested content position is Long.MIN_VALUE + 1, and only the track selector
   * result comes from the caller.
   */
  public static PlaybackInfo createInitial(hs.v_2 trackSelectorResult) {
    com.google.android.exoplayer2.e0_2 timeline = com.google.android.exoplayer2.e0_2.d;
    com.google.android.exoplayer2.source.i_2.b_2 periodId = lq.PlaybackInfo.EMPTY_PERIOD_ID;
    return new PlaybackInfo(timeline, periodId, -9223372036854775807L, 0L, 1, null, false, or.a0_2.g, trackSelectorResult, (List) iv.p0_2.h, periodId, false, 0, com.google.android.exoplayer2.v_2.g, 0L, 0L, 0L, 0L, false);
  }

  /**
   * Freezes the extrapolated position. positionUs becomes the estimate and positionUpdateTimeMs
   * becomes now, so a later estimate on the copy adds only the time after this call. When not
   * playing, the position is unchanged but the stamp still moves to now.
   */
  public final lq.PlaybackInfo copyWithEstimatedPosition() {
    long estimatedPositionUs = this.getEstimatedPositionUs();
    long elapsedRealtime = SystemClock.elapsedRealtime();
    return new PlaybackInfo(this.timeline, this.periodId, this.requestedContentPositionUs, this.discontinuityStartPositionUs, this.playbackState, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingMediaPeriodId, this.playWhenReady, this.playbackSuppressionReason, this.playbackParameters, this.bufferedPositionUs, this.totalBufferedDurationUs, estimatedPositionUs, elapsedRealtime, this.sleepingForOffload);
  }

  /**
   * Switches to a new playing period with its own position, track data and total buffered
   * duration, and stamps the update time with now. loadingMediaPeriodId, bufferedPositionUs,
   * state, error and the playback flags carry over, so changing the loading period needs a
   * separate copyWithLoadingMediaPeriodId.
   */
  public final lq.PlaybackInfo copyWithNewPeriod(com.google.android.exoplayer2.source.i_2.b_2 id, long positionUs, long requestedContentPositionUs, long discontinuityStartPositionUs, long totalBufferedDurationUs, or.a0_2 trackGroups, hs.v_2 trackSelectorResult, List<er.a_2> staticMetadata) {
    long elapsedRealtime = SystemClock.elapsedRealtime();
    return new PlaybackInfo(this.timeline, id, requestedContentPositionUs, discontinuityStartPositionUs, this.playbackState, this.playbackError, this.isLoading, trackGroups, trackSelectorResult, staticMetadata, this.loadingMediaPeriodId, this.playWhenReady, this.playbackSuppressionReason, this.playbackParameters, this.bufferedPositionUs, totalBufferedDurationUs, positionUs, elapsedRealtime, this.sleepingForOffload);
  }

  /**
   * Returns positionUs unchanged unless isPlaying(). While playing, it passes the position through
   * ks.o0_2.W, adds the milliseconds since positionUpdateTimeMs scaled by playbackParameters.d,
   * and passes the sum through ks.o0_2.M. Example: 700 ms elapsed with d = 1.5 adds 1050 before M
   * is applied.
   */
  public final long getEstimatedPositionUs() {
    if (!this.isPlaying()) {
      return this.positionUs;
    }
    long updateTimeMs;
    long lastPositionUs;
    // Re-read until both values come from the same update.
    do {
      updateTimeMs = this.positionUpdateTimeMs;
      lastPositionUs = this.positionUs;
    } while (updateTimeMs != this.positionUpdateTimeMs);
    // A stamp still at the 0 set by createInitial makes this difference the whole elapsedRealtime
    // value.
    long elapsedSinceUpdateMs = SystemClock.elapsedRealtime() - updateTimeMs;
    // The (long) cast truncates toward zero, so a scaled value of 1049.9 ms adds only 1049.
    return ks.o0_2.M(ks.o0_2.W(lastPositionUs) + (long) (elapsedSinceUpdateMs * this.playbackParameters.d));
  }

  public final lq.PlaybackInfo copyWithLoadingMediaPeriodId(com.google.android.exoplayer2.source.i_2.b_2 loadingMediaPeriodId) {
    return new PlaybackInfo(this.timeline, this.periodId, this.requestedContentPositionUs, this.discontinuityStartPositionUs, this.playbackState, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, loadingMediaPeriodId, this.playWhenReady, this.playbackSuppressionReason, this.playbackParameters, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.sleepingForOffload);
  }

  /**
   * The suppression reason comes before playWhenReady. Both feed isPlaying, so this copy can start
   * or stop extrapolation without restamping positionUpdateTimeMs.
   */
  public final lq.PlaybackInfo copyWithPlayWhenReady(int playbackSuppressionReason, boolean playWhenReady) {
    return new PlaybackInfo(this.timeline, this.periodId, this.requestedContentPositionUs, this.discontinuityStartPositionUs, this.playbackState, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingMediaPeriodId, playWhenReady, playbackSuppressionReason, this.playbackParameters, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.sleepingForOffload);
  }

  /**
   * Passing null gives a snapshot with no error.
   */
  public final lq.PlaybackInfo copyWithPlaybackError(com.google.android.exoplayer2.ExoPlaybackException playbackError) {
    return new PlaybackInfo(this.timeline, this.periodId, this.requestedContentPositionUs, this.discontinuityStartPositionUs, this.playbackState, playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingMediaPeriodId, this.playWhenReady, this.playbackSuppressionReason, this.playbackParameters, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.sleepingForOffload);
  }

  /**
   * The update time is not restamped, so the new factor d also applies to time already elapsed
   * since the last position update.
   */
  public final lq.PlaybackInfo copyWithPlaybackParameters(com.google.android.exoplayer2.v_2 playbackParameters) {
    return new PlaybackInfo(this.timeline, this.periodId, this.requestedContentPositionUs, this.discontinuityStartPositionUs, this.playbackState, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingMediaPeriodId, this.playWhenReady, this.playbackSuppressionReason, playbackParameters, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.sleepingForOffload);
  }

  /**
   * Like copyWithPlayWhenReady, this can turn isPlaying on or off while keeping the old
   * positionUpdateTimeMs.
   */
  public final lq.PlaybackInfo copyWithPlaybackState(int playbackState) {
    return new PlaybackInfo(this.timeline, this.periodId, this.requestedContentPositionUs, this.discontinuityStartPositionUs, playbackState, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingMediaPeriodId, this.playWhenReady, this.playbackSuppressionReason, this.playbackParameters, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.sleepingForOffload);
  }

  /**
   * Replaces only the timeline; periodId and the positions are not checked against the new
   * timeline.
   */
  public final lq.PlaybackInfo copyWithTimeline(com.google.android.exoplayer2.e0_2 timeline) {
    return new PlaybackInfo(timeline, this.periodId, this.requestedContentPositionUs, this.discontinuityStartPositionUs, this.playbackState, this.playbackError, this.isLoading, this.trackGroups, this.trackSelectorResult, this.staticMetadata, this.loadingMediaPeriodId, this.playWhenReady, this.playbackSuppressionReason, this.playbackParameters, this.bufferedPositionUs, this.totalBufferedDurationUs, this.positionUs, this.positionUpdateTimeMs, this.sleepingForOffload);
  }

  /**
   * All three conditions must hold. For example, state 3 with playWhenReady true but suppression
   * reason 1 returns false, so the estimate stays frozen.
   */
  public final boolean isPlaying() {
    return this.playbackState == 3 && this.playWhenReady && this.playbackSuppressionReason == 0;
  }
}
