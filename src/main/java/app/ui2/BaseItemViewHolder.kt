/*
 * Base row holder whose subclasses bind one item of type T. Exposing itemView as containerView
 * scopes synthetic view lookups to this row.
 */
package app.ui2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

abstract class BaseItemViewHolder<T>(view: View) : RecyclerView.ViewHolder(view), LayoutContainer {
    abstract fun bind(item: T)
    final override val containerView: View get() = itemView
}
