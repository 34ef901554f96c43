/*
 * If the video operation's r is set and g's EditorShowState has r clear, clears t, sets i().s and
 * flags the operation dirty.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.pesdk.backend.model.state.EditorShowState;

public final class v_2 implements y50.f_2.a_2 {

  @Override
  public final void a(y50.f_2 ctx, Object caller) {
    RoxVideoCompositionOperation roxOperation = (RoxVideoCompositionOperation) caller;
    if (roxOperation.r && !((EditorShowState) roxOperation.g.getValue()).r) {
      roxOperation.t = false;
      roxOperation.i().s = true;
      roxOperation.flagAsDirty();
    }
  }
}
