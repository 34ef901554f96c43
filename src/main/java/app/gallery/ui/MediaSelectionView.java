package app.gallery.ui;

import app.gallery.resource.GalleryResource;

import java.util.List;

public interface MediaSelectionView {
  void setMediaItems(List<? extends GalleryResource> resources);
  
  void setView(GalleryView galleryView);
  
  void clearSelection();
  
  void select(GalleryResource resource);
  
  /**
   * Whether the resource is among the chosen ones.
   */
  boolean isSelected(GalleryResource resource);
}
