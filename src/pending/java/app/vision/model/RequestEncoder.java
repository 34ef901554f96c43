/*
 * Singleton ObjectEncoder for Request events, whose encode takes a Request and an
 * ObjectEncoderContext. Its static block runs at class initialization. It builds a
 * ClassMapping.mapFor mapping on AnimationSpec(1), wraps it with tags 2 and 3 via
 * TagBuilder.withTag and ClassMapping.mapFor keyed by Model.class, and passes the last mapping to
 * Schema.register.
 */
package app.vision.model;

import collect.ClassMapping;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import java.io.IOException;
import java.util.HashMap;
import schema.Schema;
import tags.TagBuilder;

public final class RequestEncoder implements ObjectEncoder {
    public static final RequestEncoder INSTANCE;

    @Override
    public final void encode(Object event, Object encoderContext) throws IOException {
        Request request = (Request) event;
        ObjectEncoderContext ctx = (ObjectEncoderContext) encoderContext;
        throw null;
    }

    static {
        RequestEncoder requestEncoder = new RequestEncoder();
        INSTANCE = requestEncoder;

        HashMap map = ClassMapping.mapFor(Model.class, new AnimationSpec(1));
        HashMap map2 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map, 2));
        Schema.register(ClassMapping.mapFor(Model.class, TagBuilder.withTag(map2, 3)));
    }
}
