/*
 * Turns an effect stack, video ranges, timeline effects and a speed factor into a list of
 * ExportParams.
 */
package app.export;

import app.effects.model.EffectStack;
import effects.TimelineEffect;
import app.video.resolution.VideoRangeList;

import java.util.List;

public interface TimelineProcessor {
    List<ExportParams> process(EffectStack stack, VideoRangeList videoRangeList, List<? extends TimelineEffect> timelineEffects, float speedFactor);
}
