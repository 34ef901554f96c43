package effects;

import android.net.Uri;
import android.os.ParcelUuid;

import com.fenriro.sdk.core.effects.FadeEffect;

/**
 * An effect placed on a timeline, with its source and play URIs, volume, fade and timing values.
 */
public interface TimelineEffect {

    Uri getSourceUri();

    Uri getPlayUri();

    float getVolume();

    FadeEffect getFadeEffect();

    long getStartOnTimelineMs();

    long getEffectDurationMs();

    long getStartOnSourceMs();

    long getNormalSpeedEffectDurationMs();

    ParcelUuid getUuid();

}
