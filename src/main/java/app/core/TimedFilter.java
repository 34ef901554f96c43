/*
 * Contract pairing a timestamp with a filter test over an index and a raw track list.
 */
package app.core;

import java.util.ArrayList;

public interface TimedFilter {

    long getTimestamp();

    boolean filterItems(int index, ArrayList tracks);
}
