/*
 * Shows a folder entry with a label and a thumbnail. Whether the folder is expanded appears as the
 * selected state of the whole item view. A folder without a static thumbnail keeps its image view
 * transparent until the bitmap built in the background is bound. Clicks report only an item click
 * and never a selection.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.misavia.learning.R;

import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.panels.item.FolderItem;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

/**
 * The holder that is specialised in showing {@link FolderItem}
 *
 */
@Keep
public class FolderViewHolder extends ItemAdapter.ItemViewHolder<FolderItem, Bitmap> implements View.OnClickListener {

  private final TextView textView;
  private final ImageSourceView imageView;
  public final View contentHolder;

  @Keep
  public FolderViewHolder(View itemView) {
    super(itemView);
    textView = itemView.findViewById(R.id.label);
    imageView = itemView.findViewById(com.horcrux.svg.R.id.image);
    contentHolder = itemView.findViewById(R.id.contentHolder);
    contentHolder.setOnClickListener(this);
    // Turns on touch handling through the base class's flag, which SpaceFillViewHolder switches
    // off.
    receiveTouches = true;
  }

  @Override
  public Bitmap createAsyncData(FolderItem item) {
    // Static thumbnails need no background work; others are rendered at round(uiDensity * 64)
    // pixels, e.g. 192 at density 3.0.
    return item.hasStaticThumbnail() ? null : item.getThumbnailBitmap(Math.round(uiDensity * 64));
  }

  @Override
  public void bindData(FolderItem item) {
    itemView.setContentDescription(item.getName());
    // Selection for folders comes from the item's expanded flag rather than from setSelectedState,
    // which does nothing.
    itemView.setSelected(item.expanded);
    if (textView != null) {
      textView.setText(item.getName());
    }
    if (imageView != null) {
      if (item.hasStaticThumbnail()) {
        imageView.setAlpha(1);
        imageView.setImageSource(item.getThumbnailSource());
      } else {
        // Hidden rather than cleared, so the view is invisible until the second bindData makes it
        // opaque again.
        imageView.setAlpha(0);
      }
    }
  }

  @Override
  public void bindData(FolderItem item, Bitmap thumbnail) {
    if (imageView != null) {
      imageView.setAlpha(1);
      imageView.setImageBitmap(thumbnail);
    }
  }

  @Override
  public void onClick(View v) {
    // A folder click is passed on only as an item click and does not take part in the adapter's
    // selection.
    dispatchOnItemClick();
  }

  @Override
  public void setSelectedState(boolean selected) {

  }
}
