/*
 * Passes the repeat mode int captured at construction to each listener's onRepeatModeChanged,
 * unchecked and unchanged.
 */
package lq;

public final class RepeatModeCallback implements ks.q.a_2 {
  public final int repeatMode;

  public RepeatModeCallback(int repeatMode) {
    super();
    this.repeatMode = repeatMode;
  }

  @Override
  public final void invoke(Object obj) {
    ((com.google.android.exoplayer2.w.c_2) obj).onRepeatModeChanged(this.repeatMode);
  }
}
