/*
 * Reports the playbackError of one captured PlaybackInfo to a listener through a0. The value sent
 * can be null, since createInitial builds snapshots with no error.
 */
package lq;

public final class CurrentPlaybackCallback implements ks.q.a_2 {
  public final lq.PlaybackInfo playbackInfo;

  public CurrentPlaybackCallback(lq.PlaybackInfo playbackInfo) {
    super();
    this.playbackInfo = playbackInfo;
  }

  @Override
  public final void invoke(Object obj) {
    ((com.google.android.exoplayer2.w.c_2) obj).a0(this.playbackInfo.playbackError);
  }
}
