package app.camera.ui3;

import java.util.ArrayList;

import app.effects.ui.ListSource;
import app.effects2.EffectRegistry;

public final class PresetListProvider implements ListSource {
    @Override
    public ArrayList provide() {
        // Returns the registry's own list (map builds an ArrayList), not a copy.
        return (ArrayList) EffectRegistry.INSTANCE.getVisualEffectNames();
    }
}
