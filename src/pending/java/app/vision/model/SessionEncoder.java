/*
 * Singleton ObjectEncoder for Session events, whose encode takes a Session and an
 * ObjectEncoderContext. The static block runs once, at class initialization. It starts from a
 * ClassMapping.mapFor mapping on AnimationSpec(1), adds tag 2 and then tag 3 through
 * TagBuilder.withTag and ClassMapping.mapFor keyed by Model.class, and registers the outcome with
 * Schema.
 */
package app.vision.model;

import collect.ClassMapping;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import java.io.IOException;
import java.util.HashMap;
import schema.Schema;
import tags.TagBuilder;

public final class SessionEncoder implements ObjectEncoder {
    public static final SessionEncoder INSTANCE;

    @Override
    public final void encode(Object event, Object loggerContext) throws IOException {
        Session session = (Session) event;
        ObjectEncoderContext ctx = (ObjectEncoderContext) loggerContext;
        throw null;
    }

    static {
        SessionEncoder sessionEncoder = new SessionEncoder();
        INSTANCE = sessionEncoder;

        HashMap map = ClassMapping.mapFor(Model.class, new AnimationSpec(1));
        HashMap map2 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map, 2));
        Schema.register(ClassMapping.mapFor(Model.class, TagBuilder.withTag(map2, 3)));
    }
}
