/*
 * Singleton ObjectEncoder for ConfidenceScore events. The static block runs at class
 * initialization regardless of where it sits in the file. It chains a ClassMapping.mapFor mapping
 * on AnimationSpec(1) through tags 2, 3 and 4 with TagBuilder.withTag, keyed by Model.class, and
 * registers the outcome with Schema.
 */
package app.vision.model;

import collect.ClassMapping;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import java.io.IOException;
import java.util.HashMap;
import schema.Schema;
import tags.TagBuilder;

public final class ConfidenceEncoder implements ObjectEncoder {
    public static final ConfidenceEncoder INSTANCE;

    static {
        ConfidenceEncoder confidenceEncoder = new ConfidenceEncoder();
        INSTANCE = confidenceEncoder;

        HashMap map = ClassMapping.mapFor(Model.class, new AnimationSpec(1));
        HashMap map2 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map, 2));
        HashMap map3 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map2, 3));
        Schema.register(ClassMapping.mapFor(Model.class, TagBuilder.withTag(map3, 4)));
    }

    @Override
    public final void encode(Object event, Object encoderContext) throws IOException {
        // An event of any other type throws ClassCastException at this cast.
        ConfidenceScore confidenceScore = (ConfidenceScore) event;
        ObjectEncoderContext ctx = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
