/*
 * Mutable holder for a current entry spanning 0 to 1 and a stack of position lists.
 */
package app.editor2;

import java.util.ArrayList;
import java.util.Stack;

public final class TimelineState {

    public TimeLineEntryPosition currentPosition =
            new TimeLineEntryPosition(-1, 0.0f, 1.0f);

    public Stack<ArrayList<TimeLineEntryPosition>> undoStack = new Stack<>();
}
