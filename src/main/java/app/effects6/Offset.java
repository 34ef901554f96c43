/*
 * Holds four int edge offsets as an immutable value with field-by-field equality and a matching
 * hash. Note that the constructor takes them in the order top, bottom, left, right.
 */
package app.effects6;

public final class Offset {
    public final int top;

    public final int bottom;
    public final int left;
    public final int right;

    public Offset(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    @Override
    public String toString() {
        return "Offset(top=" + this.top + ", bottom=" + this.bottom + ", left=" + this.left + ", right=" + this.right + ')';
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Offset)) {
            return false;
        } else {
            Offset offset = (Offset) other;
            if (this.top != offset.top) {
                return false;
            } else if (this.bottom != offset.bottom) {
                return false;
            } else if (this.left != offset.left) {
                return false;
            } else {
                return this.right == offset.right;
            }
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields with 31 in the same order that equals checks them. Offset(1, 2, 3, 4)
        // gives ((1*31+2)*31+3)*31+4 = 31810, while Offset(2, 1, 3, 4) gives 60640.
        int hash = this.top;
        int result = hash * 31 + this.bottom;
        result = result * 31 + this.left;
        return result * 31 + this.right;
    }
}
