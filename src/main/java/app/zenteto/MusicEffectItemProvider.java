/*
 * Builds the action list for a music track in a fixed order. Voice recording comes first when
 * enabled, then add track and volume. The effects action is added only when equalizer effects
 * exist, followed by edit and delete.
 */
package app.zenteto;

import com.fenriro.sdk.core.effects.EqualizerEffect;
import kotlin.collections.CollectionsKt;

import app.effects2.EffectDescriptor;

import java.util.ArrayList;
import java.util.List;

public final class MusicEffectItemProvider implements EffectItemProvider {
    public final List<EffectDescriptor<EqualizerEffect>> effects;

    @Override
    public final ArrayList createItems(boolean enableVoiceRecording) {
        ArrayList items = CollectionsKt.arrayListOf(new ZenteToAction[] { new ZenteToAction.AddTrackAction(), new ZenteToAction.VolumeAction() });
        if (enableVoiceRecording) {
            // Inserted at index 0 so it leads the list. Example: with recording enabled and no
            // effects, the list is voice recording, add track, volume, edit, delete.
            items.add(0, new ZenteToAction.AddVoiceRecordingAction());
        }
        // The effects action is only offered when there are equalizer effects to pick from
        if (!effects.isEmpty()) {
            items.add(new ZenteToAction.EffectsAction());
        }
        items.add(new ZenteToAction.EditAction());
        items.add(new ZenteToAction.DeleteAction());
        return items;
    }

    /**
     * The list is kept by reference, so whether the effects action appears depends on its contents
     * at each createItems call.
     */
    public MusicEffectItemProvider(ArrayList arrayList) {
        this.effects = arrayList;
    }
}
