/*
 * Thumbnail-generation contract: generate from a config and per-video params, enqueue IntRange
 * lists, query readiness, and stop or destroy.
 */
package com.fenriro.sdk.ve.thumbs;

import java.util.ArrayList;
import java.util.List;

import kotlin.ranges.IntRange;

public interface ThumbnailGenerator {
    boolean enqueue(List<IntRange> rangeList);
    void generate(ThumbRequestParams.ThumbsConfig config, ArrayList<ThumbSingleVideoParams> list);
    boolean isReady();
    void stop();
    void destroy();
}
