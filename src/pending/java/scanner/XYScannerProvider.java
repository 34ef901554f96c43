package scanner;

import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2;

import java.util.List;

import app.effects.ui.StringListProvider;

public final class XYScannerProvider implements StringListProvider {

    @Override
    public final List<String> provide() {
        // Calls w3_2.l with "XYScanner" on every call; nothing is kept here.
        return w3_2.l("XYScanner");
    }
}
