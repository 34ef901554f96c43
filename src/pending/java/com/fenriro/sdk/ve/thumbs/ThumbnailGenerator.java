package com.fenriro.sdk.ve.thumbs;

import java.util.ArrayList;
import java.util.List;

import thumbnails.ThumbRange;

/**
 * Contract for producing thumbnails; implementations define what enqueue's boolean result means.
 */
public interface ThumbnailGenerator {
    boolean enqueue(List<ThumbRange> rangeList);
    void generate(ThumbRequestParams.ThumbsConfig config, ArrayList list);
    boolean isReady();
    void stop();
    void destroy();
}
