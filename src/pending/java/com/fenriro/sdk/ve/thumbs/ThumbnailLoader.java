package com.fenriro.sdk.ve.thumbs;

import java.io.IOException;
import java.util.LinkedHashMap;

public interface ThumbnailLoader {

    /**
     * Takes a LinkedHashMap, so entry insertion order is available to implementations.
     */
    void setCache(LinkedHashMap thumbnailsCache);

    void onFailure(IOException e);

    void dispose();

    void setCallback(ThumbCollectorThread.ResultVideoThumbsMeta callback);
}
