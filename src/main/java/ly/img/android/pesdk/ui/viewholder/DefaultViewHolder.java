/*
 * Shows a thumbnail item as a label plus an image that is filled in two steps. The quick bindData
 * sets the name and either the static thumbnail or an empty image. The background step,
 * createAsyncData, builds a ThumbnailData, and the second bindData puts it into the image view. A
 * GIF source inside a VESDK editor is passed on as a drawable; everything else becomes a bitmap.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.misavia.learning.R;

import app.editor.ui.EditorContextProvider;

import ly.img.android.pesdk.backend.decoder.ImageFileFormat;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.panels.item.ThumbnailItem;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;

import editor.EditorType;

/**
 * The holder that is specialised in showing items for the {@link ly.img.android.pesdk.ui.panels.item.ThumbnailItem}.
 */
@Keep
public class DefaultViewHolder extends ItemAdapter.ItemViewHolder<ThumbnailItem, DefaultViewHolder.ThumbnailData> implements View.OnClickListener {

  private final TextView textView;
  private final ImageSourceView imageView;
  public final View contentHolder;
  private final Context context;

  @Keep
  public DefaultViewHolder(View itemView) {
    super(itemView);

    textView = itemView.findViewById(R.id.label);
    imageView = itemView.findViewById(com.horcrux.svg.R.id.image);
    contentHolder = itemView.findViewById(R.id.contentHolder);
    contentHolder.setOnClickListener(this);

    context = itemView.getContext();
  }

  @Override
  public void onClick(View v) {
    dispatchSelection();
    dispatchOnItemClick();
  }

  @Override
  public ThumbnailData createAsyncData(ThumbnailItem item) {
    if (imageView == null || item.hasStaticThumbnail()) {
      return null;
    } else {
      ImageSource thumbnailSource = item.getThumbnailSource();
      if (thumbnailSource != null && thumbnailSource.getImageFormat() == ImageFileFormat.GIF) {
        Context context = this.context;
        EditorType editorType = EditorType.UNKNOWN;
        // The editor type can only be read when the view's context provides the editor state;
        // otherwise it stays UNKNOWN and the GIF is rendered as a bitmap like any other source.
        if (context instanceof EditorContextProvider) {
          editorType = ((EditorContextProvider) context).getStateHandler().getEditorType();
        }
        if (editorType == EditorType.VESDK) {
          return new ThumbnailData(thumbnailSource.getDrawable());
        }
      }

      return new ThumbnailData(item.getThumbnailBitmap(Math.round(uiDensity * 64)));
    }
  }

  @Override
  public void bindData(ThumbnailItem item) {
    itemView.setContentDescription(item.getName());
    if (textView != null) {
      textView.setText(item.getName());
    }
    if (imageView != null) {
      if (item.hasStaticThumbnail()) {
        imageView.setImageSource(item.getThumbnailSource());
      } else {
        // Clears the image for items without a static thumbnail; the image is set again only when
        // async data arrives.
        imageView.setImageBitmap(null);
      }
    }
  }

  @Override
  public void bindData(ThumbnailItem item, ThumbnailData thumbnailData) {
    // A null result from createAsyncData leaves the image as the first bind left it.
    if (imageView != null && thumbnailData != null) {
      // Each constructor fills only one field, so a missing bitmap means the GIF drawable branch
      // was taken.
      if (thumbnailData.bitmap != null) {
        imageView.setImageBitmap(thumbnailData.bitmap);
      } else {
        imageView.setImageDrawable(thumbnailData.drawable);
      }
    }
  }

  @Override
  public void setSelectedState(boolean selected) {
    contentHolder.setSelected(selected);
  }

  /**
   * Carries the background-loaded thumbnail as either a bitmap or a drawable; the other field
   * stays null.
   */
  public static final class ThumbnailData {
    public android.graphics.Bitmap bitmap;
    public android.graphics.drawable.Drawable drawable;

    public ThumbnailData(android.graphics.Bitmap bitmap) {
      this.bitmap = bitmap;
    }

    public ThumbnailData(android.graphics.drawable.Drawable drawable) {
      this.drawable = drawable;
    }
  }
}
