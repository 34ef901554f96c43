/*
 * Each constant holds an ArrayList of capture modes: VIDEO, IMAGE, MIX (Image then Video) and
 * EMPTY (none). These lists are mutable, and each one is shared by every user of its constant.
 */
package app.gallery.ui;

import app.media5.CaptureMode;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public enum MediaFilter {
    VIDEO(CollectionsKt.arrayListOf(new CaptureMode[]{CaptureMode.Video})),
    IMAGE(CollectionsKt.arrayListOf(new CaptureMode[]{CaptureMode.Image})),
    MIX(CollectionsKt.arrayListOf(new CaptureMode[]{CaptureMode.Image, CaptureMode.Video})),
    EMPTY(new ArrayList());
    
    public final ArrayList<CaptureMode> mediaTypes;

    MediaFilter(ArrayList arrayList) {
        this.mediaTypes = arrayList;
    }
}
