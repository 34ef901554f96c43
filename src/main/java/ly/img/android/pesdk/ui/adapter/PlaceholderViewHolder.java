/*
 * View holder that wraps the given view unchanged and reports the literal text null from toString.
 */
package ly.img.android.pesdk.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder created by the {@link PlaceholderAdapter}.
 */
public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
  public PlaceholderViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public final String toString() {
    return "null";
  }
}
