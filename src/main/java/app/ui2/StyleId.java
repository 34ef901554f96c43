/*
 * Identifies a style by a long value. Empty is a shared instance built with a fixed value, and
 * Style adds a text style preview number that also counts toward equality.
 */
package app.ui2;

public abstract class StyleId {
    public final long value;

    public StyleId(long value) {
        this.value = value;
    }

    public long getValue() {
        return this.value;
    }

    public static final class Empty extends StyleId {
        public static final Empty INSTANCE = new Empty();

        /**
         * The constructor is public and Empty keeps Object's identity equality, so a fresh new
         * Empty() does not equal INSTANCE.
         */
        public Empty() {
            super(0L);
        }
    }

    public static final class Style extends StyleId {

        public final long styleId;
        public final int textStylePreview;

        public Style(long styleId, int textStylePreview) {
            super(styleId);
            this.styleId = styleId;
            this.textStylePreview = textStylePreview;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Style)) {
                return false;
            }
            Style style = (Style) obj;
            return this.styleId == style.styleId && this.textStylePreview == style.textStylePreview;
        }

        @Override
        public final long getValue() {
            return this.styleId;
        }

        @Override
        public final int hashCode() {
            // Folds the long into an int the way Long.hashCode does, then mixes in the preview.
            // For example, styleId 5 with preview 2 gives 5 * 31 + 2 = 157.
            long id = this.styleId;
            return (((int) (id ^ (id >>> 32))) * 31) + this.textStylePreview;
        }

        @Override
        public final String toString() {
            return "Style(id=" + this.styleId + ", textStylePreview=" + this.textStylePreview + ')';
        }
    }
}
