/*
 * Notifies a listener in two steps on each invoke: first p() with no arguments, then Q with the
 * stored event code and the two w.d_2 values. The values are fixed at construction, so every
 * listener passed to invoke receives the same event.
 */
package lq;

public final class PlayerEventDispatch implements ks.q.a_2 {
  public final int eventCode;
  public final com.google.android.exoplayer2.w.d_2 firstArg;
  public final com.google.android.exoplayer2.w.d_2 secondArg;

  public PlayerEventDispatch(int eventCode, com.google.android.exoplayer2.w.d_2 firstArg, com.google.android.exoplayer2.w.d_2 secondArg) {
    super();
    this.eventCode = eventCode;
    this.firstArg = firstArg;
    this.secondArg = secondArg;
  }

  @Override
  public final void invoke(Object obj) {
    com.google.android.exoplayer2.w.c_2 listener = (com.google.android.exoplayer2.w.c_2) obj;
    listener.p();
    com.google.android.exoplayer2.w.d_2 first = this.firstArg;
    com.google.android.exoplayer2.w.d_2 second = this.secondArg;
    // Q always runs after p() in the same invoke, and the two w.d_2 values are passed in the order
    // they were given to the constructor.
    listener.Q(this.eventCode, first, second);
  }
}
