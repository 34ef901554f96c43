package app.gallery.ui;

import app.gallery.resource.GalleryResource;

import java.util.List;

public interface MediaSelectionView {
  void setMediaItems(List<? extends GalleryResource> resources);
  
  void setView(GalleryView galleryView);
  
  void clearSelection();
  
  void select(GalleryResource resource);
  
  /**
   * Unlike select, this reports an outcome as a boolean.
   */
  boolean toggleSelection(GalleryResource resource);
}
