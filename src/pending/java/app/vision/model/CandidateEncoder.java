/*
 * Singleton ObjectEncoder for Candidate events. On class initialization its static block begins
 * with a ClassMapping.mapFor mapping on AnimationSpec(1). Tags 2, 3, 4 and 5 are then added in
 * that order, each through TagBuilder.withTag followed by ClassMapping.mapFor keyed by
 * Model.class, and only the last mapping is passed to Schema.register.
 */
package app.vision.model;

import collect.ClassMapping;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import java.io.IOException;
import java.util.HashMap;
import schema.Schema;
import tags.TagBuilder;

public final class CandidateEncoder implements ObjectEncoder {
    public static final CandidateEncoder INSTANCE;

    @Override
    public final void encode(Object event, Object loggerContext) throws IOException {
        // Any event that is not a Candidate throws ClassCastException at this cast.
        Candidate candidate = (Candidate) event;
        ObjectEncoderContext ctx = (ObjectEncoderContext) loggerContext;
        throw null;
    }

    static {
        CandidateEncoder candidateEncoder = new CandidateEncoder();
        INSTANCE = candidateEncoder;

        HashMap map = ClassMapping.mapFor(Model.class, new AnimationSpec(1));
        HashMap map2 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map, 2));
        HashMap map3 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map2, 3));
        HashMap map4 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map3, 4));
        Schema.register(ClassMapping.mapFor(Model.class, TagBuilder.withTag(map4, 5)));
    }
}
