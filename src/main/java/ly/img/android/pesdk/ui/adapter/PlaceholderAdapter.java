/*
 * Adapter with an item count of zero, so a RecyclerView using it shows nothing and has no rows to
 * bind.
 */
package ly.img.android.pesdk.ui.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Empty adapter without any items.
 */
public final class PlaceholderAdapter extends RecyclerView.Adapter {

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Wraps the parent group itself in a holder rather than inflating a new view.
    return new PlaceholderViewHolder(parent);
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

  }

  @Override
  public final int getItemCount() {
    return 0;
  }
}
