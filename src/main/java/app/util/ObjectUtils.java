/*
 * Provides null-safe equality and a builder for strings of the form ClassName{name=value, ...}.
 * The helper keeps its entries in a singly linked list: an empty head node, with tail pointing at
 * the last added node so that appends are constant time. toString walks that list in insertion
 * order.
 */
package app.util;

import java.util.Arrays;

public final class ObjectUtils {
    public static boolean equal(Object a, Object b) {
        // Two nulls are equal; a null first argument with a non-null second is not, and a.equals
        // is never called on null.
        return a == b || (a != null && a.equals(b));
    }

    public static ToStringHelper toStringHelper(Object self) {
        return new ToStringHelper(self.getClass().getSimpleName());
    }

    public static final class ToStringHelper {
        public final String className;
        public final ValueHolder head = new ValueHolder();
        /**
         * Starts at the empty head, so the first addHolder links directly after it.
         */
        public ValueHolder tail = this.head;

        public static final class ValueHolder {
            public String name;
            public ValueHolder next;
            public Object value;
        }

        public ToStringHelper(String name) {
            this.className = name;
        }

        /**
         * A null name makes toString print only the value, with no "name=" prefix.
         */
        public final void addHolder(Object value, String name) {
            ValueHolder valueHolder = new ValueHolder();
            this.tail.next = valueHolder;
            this.tail = valueHolder;
            valueHolder.value = value;
            valueHolder.name = name;
        }

        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder(32);
            builder.append(this.className).append('{');
            String separator = "";
            // Starts after the empty head, so it is never printed; with entries a=1 and b=null the
            // result is "Foo{a=1, b=null}".
            for (ValueHolder ptr = this.head.next; ptr != null; ptr = ptr.next) {
                Object value = ptr.value;
                builder.append(separator);
                String name = ptr.name;
                if (name != null) {
                    builder.append(name).append('=');
                }
                if (value == null || !value.getClass().isArray()) {
                    builder.append(value);
                } else {
                    // Strips the brackets of the wrapping array.
                    String arrayString = Arrays.deepToString(new Object[]{value});
                    // For an int array {1, 2} the wrapped form is "[[1, 2]]", and cutting one
                    // character from each end leaves "[1, 2]".
                    builder.append(arrayString, 1, arrayString.length() - 1);
                }
                separator = ", ";
            }
            return builder.append('}').toString();
        }

        public final void addBoolean(String fieldName, boolean value) {
            // The boolean is stored as its text, so it prints as true or false.
            addHolder(String.valueOf(value), fieldName);
        }
    }

}
