/*
 * A base class holding a BrowserState. Its constructor also builds DataResultData values from
 * a0_2.d, one of them wrapping a ConnectionData with six such entries and a null last argument.
 */
package app.garnerex.state;

import d10.a0_2;

public abstract class ConnectionStateHolder {
    public final BrowserState state;

    public ConnectionStateHolder(BrowserState state) {
        this.state = state;
        a0_2 emptyList = a0_2.d;
        new DataResult.DataResultData<>(emptyList);
        new DataResult.DataResultData<>(new ConnectionData(emptyList, emptyList, emptyList, emptyList, emptyList, emptyList, null));
    }
}
