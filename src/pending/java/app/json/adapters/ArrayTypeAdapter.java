/*
 * Applies the element adapter to each array element in index order, using reflection so primitive
 * and object arrays both work.
 */
package app.json.adapters;

import java.io.IOException;
import java.lang.reflect.Array;

public final class ArrayTypeAdapter extends TypeAdapter<Object> {
    public final TypeAdapter elementAdapter;


    public ArrayTypeAdapter(TypeAdapter typeAdapter) {
        this.elementAdapter = typeAdapter;
    }

    @Override
    public final void apply(TextDoneClickListener textDoneClickListener, Object obj) throws IOException {
        if (obj != null) {
            // A null array writes nothing; a non-array object makes Array.getLength throw
            // IllegalArgumentException.
            int length = Array.getLength(obj);
            for (int i = 0; i < length; i++) {
                this.elementAdapter.apply(textDoneClickListener, Array.get(obj, i));
            }
        }
    }
}
