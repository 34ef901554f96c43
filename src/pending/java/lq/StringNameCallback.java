/*
 * Holds one value that is used two ways. invoke casts it to er.a_2 for the listener's D, and a()
 * casts it to String for SmartlookBase.m, so only the entry point that matches its runtime type
 * works.
 */
package lq;

import com.smartlook.s8_2;
import com.smartlook.sdk.smartlook.SmartlookBase;

public final class StringNameCallback implements ks.q.a_2, s8_2.b_2 {
  public final Object name;

  public StringNameCallback(Object payload) {
    super();
    this.name = payload;
  }

  @Override
  public final void invoke(Object obj) {
    er.a_2 fragments = (er.a_2) this.name;
    ((com.google.android.exoplayer2.w.c_2) obj).D(fragments);
  }

  @Override
  public final String a() {
    return SmartlookBase.m((String) this.name);
  }
}
