package ly.img.android.pesdk.ui.adapter;

import android.os.Parcelable;
import android.view.View;

/**
 * Parcelable item that is bound to a view of an {@link ItemAdapter}.
 */
public interface AdapterItem extends Parcelable {
  boolean isSelectable();

  void setDirtyFlag(boolean value);

  boolean isDirty();

  /**
   * Each item names the holder class used to display it in an ItemAdapter.
   */
  Class<? extends ItemAdapter.ItemViewHolder> getViewHolderClass();

  int getLayout(String id);

  void onBind(View view);
}
