/*
 * Defines the player callback interface that this package's event classes dispatch to, plus two
 * value types describing when and where events happened. Most callbacks take no arguments; those
 * that do carry a PositionInfo, decoder counters, media load data, a video size or a playback
 * error. PositionInfo pairs the position, timeline, window index and period id before a change
 * with the same values after it. PlayerEvents joins a FlagSet of event ids with a lookup from each
 * id to its PositionInfo, and onEvents hands both the player and that bundle to a listener.
 */
package app.enums;

import android.util.SparseArray;

import androidx.media3.common.PlaybackException;

import base.ObjectUtils;
import common.FlagSet;
import common.Player;
import common.Timeline;
import common.VideoSize;
import decoder.DecoderCounters;
import source.MediaLoadData;

import java.util.Arrays;
import java.util.Objects;

public interface PlayerListener {
    void onAudioAttributesChanged();

    void onAudioSessionStarted();

    void onAvailableCommandsChanged();

    void onCapabilitiesChanged();

    void onChapterChanged();

    void onCuesChanged();

    void onDeviceChanged();

    void onDeviceInfoChanged();

    void onFirstFrameRendered();

    void onLoadingStarted();

    void onLoadingCompleted();

    void onAudioUnderrun();

    void onMaxSeekToPreviousPositionChanged();

    void onMediaItemChanged();

    void onMuteChanged();

    @Deprecated
    void onDeviceVolumeChangedLegacy();

    void onBufferingStarted();

    @Deprecated
    void onLegacyEvent();

    void onPlaybackResumed();

    void onBufferingCompleted();

    void onPlaybackStarted();

    void onPlaybackStateChanged(int state);

    void onPlaybackPaused();

    void onPlaybackStopped();

    void onRepeatModeChanged();

    void onSeekBackIncrementChanged();

    void onVideoSizeChanged(VideoSize videoSize);

    void onShuffleModeEnabledChanged();

    void onIsPlayingChanged();

    void onSeekStarted();

    @Deprecated
    void onLoadCompletedLegacy();

    void onSeekCompleted();

    void onPositionDiscontinuity();

    @Deprecated
    void onLoadErrorLegacy();

    void onPlaybackParametersChanged();

    void onPlayerErrorChanged();

    @Deprecated
    void onPlaybackSpeedChangedLegacy();

    void onPlaylistChanged();

    @Deprecated
    void onRenderedFirstFrameLegacy();

    void onPlaylistMetadataChanged();

    void onDecoderReleased();

    void onTimelineChanged();

    void onRendererReset();

    @Deprecated
    void onSeekForwardIncrementChangedLegacy();

    void onPlayWhenReadyChanged();

    @Deprecated
    void onSeekProcessedLegacy();

    void onTrackChanged();

    void onSkipSilenceChanged();

    void onSubtitleChanged();

    void onSourceInfoRefreshed();

    /**
     * Delivers a batch of events at once; the PlayerEvents argument tells which ids fired and
     * gives the PositionInfo for each.
     */
    void onEvents(Player player, PlayerEvents events);

    void onDecoderEnabled(DecoderCounters decoderCounters);

    void onMediaLoadDataChanged(PositionInfo positionInfo, MediaLoadData mediaLoadData);

    void onInputFormatChanged();

    void onSurfaceSizeChanged();

    @Deprecated
    void onTracksChangedLegacy();

    void onPlayerError(PlaybackException error);

    void onDecoderDisabled();

    void onVolumeChanged();

    void onStreamEnded();

    void onTextCuesChanged();

    void onVideoFrameRendered();

    void onDroppedFrames(PositionInfo positionInfo, int droppedFrames, long elapsedMs);

    void onVideoSizeReset();

    void onMediaSourceChanged(MediaLoadData mediaLoadData);

    /**
     * Immutable snapshot: all ten fields are final and are set once in the constructor.
     */
    final class PositionInfo {

        public final long oldPositionMs;

        public final Timeline oldTimeline;

        public final int oldWindowIndex;

        public final androidx.media3.exoplayer.source.j_2.b_2 oldPeriodId;

        public final long oldPeriodPositionMs;

        public final Timeline newTimeline;

        public final int newWindowIndex;

        public final androidx.media3.exoplayer.source.j_2.b_2 newPeriodId;

        public final long newPositionMs;

        public final long newContentPositionMs;

        public PositionInfo(long oldPositionMs, Timeline oldTimeline, int oldWindowIndex, androidx.media3.exoplayer.source.j_2.b_2 oldPeriodId, long oldPeriodPositionMs, Timeline newTimeline, int newWindowIndex, androidx.media3.exoplayer.source.j_2.b_2 newPeriodId, long newPositionMs, long newContentPositionMs) {
            this.oldPositionMs = oldPositionMs;
            this.oldTimeline = oldTimeline;
            this.oldWindowIndex = oldWindowIndex;
            this.oldPeriodId = oldPeriodId;
            this.oldPeriodPositionMs = oldPeriodPositionMs;
            this.newTimeline = newTimeline;
            this.newWindowIndex = newWindowIndex;
            this.newPeriodId = newPeriodId;
            this.newPositionMs = newPositionMs;
            this.newContentPositionMs = newContentPositionMs;
        }

        @Override
        public final boolean equals(Object o) {
            // Compares the six primitive fields first, so most mismatches exit before any object
            // field is compared through ObjectUtils.equal.
            if (this == o) {
                return true;
            }
            // An exact class match is required, and a null argument returns false.
            if (o != null && PositionInfo.class == o.getClass()) {
                PositionInfo other = (PositionInfo) o;
                return this.oldPositionMs == other.oldPositionMs && this.oldWindowIndex == other.oldWindowIndex && this.oldPeriodPositionMs == other.oldPeriodPositionMs && this.newWindowIndex == other.newWindowIndex && this.newPositionMs == other.newPositionMs && this.newContentPositionMs == other.newContentPositionMs && ObjectUtils.equal(this.oldTimeline, other.oldTimeline) && ObjectUtils.equal(this.oldPeriodId, other.oldPeriodId) && ObjectUtils.equal(this.newTimeline, other.newTimeline) && ObjectUtils.equal(this.newPeriodId, other.newPeriodId);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // Hashes the same ten fields that equals compares, boxing the longs and ints, so equal
            // snapshots hash alike as long as the object fields' hashCode agrees with
            // ObjectUtils.equal.
            return Arrays.hashCode(new Object[]{this.oldPositionMs, this.oldTimeline, this.oldWindowIndex, this.oldPeriodId, this.oldPeriodPositionMs, this.newTimeline, this.newWindowIndex, this.newPeriodId, this.newPositionMs, this.newContentPositionMs});
        }
    }

    /**
     * After construction, the ids in flags and the keys of positionInfos form the same set.
     */
    final class PlayerEvents {

        public final FlagSet flags;

        public final SparseArray<PositionInfo> positionInfos;

        /**
         * For each id in indices, copies its PositionInfo from eventTimes into a new SparseArray
         * sized to the number of flags, so only ids that fired are kept. For example, flags {1, 5}
         * with eventTimes keyed 1, 3 and 5 keeps entries 1 and 5.
         */
        public PlayerEvents(FlagSet indices, SparseArray<PositionInfo> eventTimes) {
            this.flags = indices;
            SparseArray<PositionInfo> sparseArray = new SparseArray<>(indices.size());
            int i = 0;

            while (true) {
                int index = indices.size();
                if (i >= index) {
                    this.positionInfos = sparseArray;
                    return;
                }
                int event = indices.get(i);
                PositionInfo eventTime = eventTimes.get(event);
                // Every flagged id must have a PositionInfo; a missing one throws a
                // NullPointerException, and the object is never built.
                Objects.requireNonNull(eventTime);
                // append is fastest when ids arrive in ascending order and still works when they
                // don't.
                sparseArray.append(event, eventTime);
                ++i;
            }
        }

        /**
         * Checks the flag set, not positionInfos; the two agree because the constructor copies one
         * entry per flag.
         */
        public final boolean containsEvent(int event) {
            return flags.flags.get(event);
        }
    }
}
