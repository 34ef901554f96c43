/*
 * Supplies a shared DiffUtil item callback for number lists, where both the identity check and the
 * content check compare the values' int forms.
 */
package app.captions;

import androidx.recyclerview.widget.DiffUtil;

public final class IntDiffCallbacks {

    static public final DiffUtil.ItemCallback intCallback = new DiffUtil.ItemCallback() {
        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            // Each item must be a Number; anything else fails the cast.
            return (((Number) oldItem).intValue() == ((Number) newItem).intValue());
        }

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return (((Number) oldItem).intValue() == ((Number) newItem).intValue());
        }
    };
}
