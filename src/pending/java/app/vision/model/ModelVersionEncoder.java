/*
 * Singleton ObjectEncoder for ModelVersion events, built once at class initialization. Its static
 * block seeds a ClassMapping.mapFor mapping with AnimationSpec(1) and then adds tags 2, 3, 4, 5, 6
 * and 7 in turn. Each addition goes through TagBuilder.withTag and then ClassMapping.mapFor keyed
 * by Model.class, and the mapping carrying tag 7 is handed to Schema.register.
 */
package app.vision.model;

import collect.ClassMapping;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import java.io.IOException;
import java.util.HashMap;
import schema.Schema;
import tags.TagBuilder;

public final class ModelVersionEncoder implements ObjectEncoder {
    public static final ModelVersionEncoder INSTANCE;

    static {
        ModelVersionEncoder modelVersionEncoder = new ModelVersionEncoder();
        INSTANCE = modelVersionEncoder;

        HashMap map = ClassMapping.mapFor(Model.class, new AnimationSpec(1));
        HashMap map2 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map, 2));
        HashMap map3 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map2, 3));
        HashMap map4 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map3, 4));
        HashMap map5 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map4, 5));
        HashMap map6 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map5, 6));
        Schema.register(ClassMapping.mapFor(Model.class, TagBuilder.withTag(map6, 7)));
    }

    @Override
    public final void encode(Object event, Object encoderContext) throws IOException {
        // Any event that is not a ModelVersion throws ClassCastException at this cast.
        ModelVersion modelVersion = (ModelVersion) event;
        ObjectEncoderContext ctx = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
