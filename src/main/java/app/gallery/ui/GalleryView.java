/*
 * Contract for a gallery screen: select a page, show items or an album, report media.
 */
package app.gallery.ui;

import app.gallery.resource.Album;

import java.util.List;

public interface GalleryView {

    void setSelectedPage(int position);

    boolean hasMedia();

    void showItems(List<SelectedGalleryResource> items);

    void showAlbum(Album album);
}
