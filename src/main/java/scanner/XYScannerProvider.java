package scanner;

import kotlin.collections.CollectionsKt;

import java.util.List;

import app.effects.ui.StringListProvider;

public final class XYScannerProvider implements StringListProvider {

    @Override
    public final List<String> provide() {
        // Calls listOf with "XYScanner" on every call; nothing is kept here.
        return CollectionsKt.listOf("XYScanner");
    }
}
