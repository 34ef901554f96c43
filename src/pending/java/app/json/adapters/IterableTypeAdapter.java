/*
 * Passes each element of an Iterable, in iteration order, to the element adapter.
 */
package app.json.adapters;

import java.io.IOException;

public final class IterableTypeAdapter extends TypeAdapter {
    public final TypeAdapter elementAdapter;


    public IterableTypeAdapter(TypeAdapter typeAdapter) {
        this.elementAdapter = typeAdapter;
    }

    @Override
    public final void apply(TextDoneClickListener textDoneClickListener, Object obj) throws IOException {
        // A non-Iterable argument throws ClassCastException here, while null is skipped below and
        // writes nothing.
        Iterable iterable = (Iterable) obj;
        if (iterable != null) {
            for (Object element : iterable) {
                this.elementAdapter.apply(textDoneClickListener, element);
            }
        }
    }
}
