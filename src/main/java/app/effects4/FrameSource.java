/*
 * Contract for a seekable frame sequence with per-frame durations and one size.
 */
package app.effects4;

import android.util.Size;

import java.util.List;

public interface FrameSource {

    void seekTo(int index);

    void release();

    List<Long> getFrameTimes();

    Size getSize();

}
