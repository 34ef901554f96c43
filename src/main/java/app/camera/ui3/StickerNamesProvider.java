package app.camera.ui3;

import kotlin.collections.CollectionsKt;

import java.util.List;

import app.effects.ui.StringListProvider;

public final class StickerNamesProvider implements StringListProvider {
    @Override
    public List<String> provide() {
        // Returns the shared empty list itself, not a copy.
        return CollectionsKt.emptyList();
    }
}
