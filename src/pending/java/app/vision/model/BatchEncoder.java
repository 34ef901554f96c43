/*
 * Singleton ObjectEncoder for Batch events, created when the class is initialized. Its static
 * block starts from a ClassMapping.mapFor mapping on AnimationSpec(1). It wraps that mapping with
 * tags 2 and then 3 through TagBuilder.withTag and ClassMapping.mapFor, each keyed by Model.class,
 * and registers the result with Schema.
 */
package app.vision.model;

import collect.ClassMapping;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import java.io.IOException;
import java.util.HashMap;
import schema.Schema;
import tags.TagBuilder;

public final class BatchEncoder implements ObjectEncoder {
    public static final BatchEncoder INSTANCE;

    @Override
    public final void encode(Object event, Object encoderContext) throws IOException {
        Batch batch = (Batch) event;
        ObjectEncoderContext ctx = (ObjectEncoderContext) encoderContext;
        throw null;
    }

    static {
        BatchEncoder batchEncoder = new BatchEncoder();
        INSTANCE = batchEncoder;

        HashMap map = ClassMapping.mapFor(Model.class, new AnimationSpec(1));
        HashMap map2 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map, 2));
        Schema.register(ClassMapping.mapFor(Model.class, TagBuilder.withTag(map2, 3)));
    }
}
