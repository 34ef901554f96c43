/*
 * Declares a source of gallery data: item and favorite lists, album search by text and capture
 * modes, and conversion to display resources for a set of capture modes.
 */
package app.gallery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.gallery.resource.Album;
import app.gallery.resource.GalleryResource;

import app.media5.CaptureMode;

public interface ItemSource {
    ArrayList getFavorites();

    ArrayList getItems();

    ArrayList<Album> queryItems(String query, Collection<? extends CaptureMode> collection);

    List<GalleryResource> toDisplayItems(Collection<? extends CaptureMode> collection);
}
