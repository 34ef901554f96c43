package app.camera.ui3;

import d10.a0_2;

import java.util.List;

import app.effects.ui.StringListProvider;

public final class StickerNamesProvider implements StringListProvider {
    @Override
    public List<String> provide() {
        // Returns the shared list in a0_2.d itself, not a copy.
        return a0_2.d;
    }
}
