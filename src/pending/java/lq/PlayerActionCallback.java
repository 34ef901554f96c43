/*
 * Chooses one of two listener calls by actionType. With 0, it casts argObject to a q and passes it
 * with argInt to f0; any other value calls N() on the object as an mq.b_2 and uses neither
 * argument.
 */
package lq;

public final class PlayerActionCallback implements ks.q.a_2 {
  public final int actionType;
  public final Object argObject;
  public final int argInt;

  /**
   * The parameter order differs from the field order: the int argument comes first, then the
   * selector, then the object.
   */
  public PlayerActionCallback(int argInt, int actionType, Object argObject) {
    super();
    this.actionType = actionType;
    this.argObject = argObject;
    this.argInt = argInt;
  }

  @Override
  public final void invoke(Object obj) {
    switch (this.actionType) {
      case 0: {
        com.google.android.exoplayer2.q action = (com.google.android.exoplayer2.q) this.argObject;
        ((com.google.android.exoplayer2.w.c_2) obj).f0(action, this.argInt);
        return;
      }
      default: {
        ((mq.b_2) obj).N();
        return;
      }
    }
  }
}
