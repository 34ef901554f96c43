package app.gallery.ui;

import app.media5.CaptureMode;

import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2;

import java.util.ArrayList;

/**
 * Declaration order matters, because LoadMediaSuspend branches on the ordinal.
 */
public enum MediaFilter {
    VIDEO(w3_2.c(new CaptureMode[]{CaptureMode.Video})),
    IMAGE(w3_2.c(new CaptureMode[]{CaptureMode.Image})),
    MIX(w3_2.c(new CaptureMode[]{CaptureMode.Image, CaptureMode.Video})),
    EMPTY(new ArrayList());
    
    /**
     * Each constant owns one mutable list, shared by all its users.
     */
    public final ArrayList<CaptureMode> mediaTypes;

    MediaFilter(ArrayList arrayList) {
        this.mediaTypes = arrayList;
    }
}
