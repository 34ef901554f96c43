/*
 * Contract for checking whether an ArEffect is supported and turning ArEffectInfo into an
 * EffectBase item; it also extends Releasable.
 */
package app.background;

import app.media5.Releasable;
import com.fenriro.sdk.arcloud.data.source.model.ArEffect;
import com.fenriro.sdk.core.effects.ArEffectInfo;

/**
 * Maps AR effects to effect items.
 */

public interface ArEffectMapper extends Releasable {

	boolean isSupported(ArEffect effect);

	EffectBase toEffectItem(ArEffectInfo info);
}
