package captions2;

import com.fenriro.sdk.veui.domain.effects.ObjectEffect;
import com.fenriro.sdk.veui.domain.effects.ObjectEffectExtensionsKtKt;

import java.util.List;

public final class ObjectEffectFinder {
    /**
     * Returns null when the position lies inside a matching effect. Otherwise returns the matching
     * effect that ends latest before the position or, if there is none, the one starting first after it.
     */
    public static ObjectEffect findEffectAt(int positionMs, List<? extends ObjectEffect> list) {
        ObjectEffect effect = null;
        ObjectEffect closestEffect = null;
        for (ObjectEffect e : list) {
            // Effects that fail this check are skipped entirely, even when the position lies
            // inside them.
            if (ObjectEffectExtensionsKtKt.isCaptionOrStyled(e)) {
                // Both ends are inclusive: a position equal to the start or to the end counts as
                // inside.
                if (positionMs < e.getStartOnTimelineMs()
                        || positionMs > e.getEffectDurationMs() + e.getStartOnTimelineMs()) {
                    // Negative when the effect ends before the position; otherwise the effect
                    // starts after the position.
                    long endDiff = (e.getEffectDurationMs()
                            + e.getStartOnTimelineMs()) - positionMs;
                    if (endDiff < 0) {
                        if (effect == null) {
                            effect = e;
                        } else {
                            long currentEnd = effect.getEffectDurationMs()
                                    + effect.getStartOnTimelineMs();
                            long candidateEnd = e.getEffectDurationMs()
                                    + e.getStartOnTimelineMs();
                            // On equal end times the effect met first in the list is kept.
                            if (currentEnd < candidateEnd) {
                                effect = e;
                            }
                        }
                    } else if (closestEffect == null || closestEffect.getStartOnTimelineMs()
                            > e.getStartOnTimelineMs()) {
                        closestEffect = e;
                    }
                } else {
                    // position lies inside this effect
                    return null;
                }
            }
        }
        // Example: effects at 0-1000 and 3000-4000 with position 2000 give the first one, because
        // an effect ending before the position wins over one starting after it.
        return effect != null ? effect : closestEffect;
    }
}
