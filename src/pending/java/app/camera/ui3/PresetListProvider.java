package app.camera.ui3;

import java.util.ArrayList;

import app.effects.ui.ListSource;
import app.effects2.EffectRegistry;

public final class PresetListProvider implements ListSource {
    @Override
    public ArrayList provide() {
        // Throws if the singleton is null, then returns the registry's own list, not a copy.
        EffectRegistry.INSTANCE.getClass();
        return EffectRegistry.visualEffectNames;
    }
}
