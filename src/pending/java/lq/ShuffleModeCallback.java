/*
 * Passes the boolean captured at construction to each listener's S. The same value is sent however
 * many listeners are invoked.
 */
package lq;

public final class ShuffleModeCallback implements ks.q.a_2 {
  public final boolean shuffleModeEnabled;

  public ShuffleModeCallback(boolean shuffleModeEnabled) {
    super();
    this.shuffleModeEnabled = shuffleModeEnabled;
  }

  @Override
  public final void invoke(Object obj) {
    ((com.google.android.exoplayer2.w.c_2) obj).S(this.shuffleModeEnabled);
  }
}
