/*
 * Singleton ObjectEncoder for ModelResult events. When the class is initialized, its static block
 * takes a ClassMapping.mapFor mapping on AnimationSpec(1) and applies tags 2 through 5 in order.
 * Each step uses TagBuilder.withTag on the previous mapping and then ClassMapping.mapFor keyed by
 * Model.class, and the fully tagged mapping is registered with Schema.
 */
package app.vision.model;

import collect.ClassMapping;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import java.io.IOException;
import java.util.HashMap;
import schema.Schema;
import tags.TagBuilder;

public final class ModelResultEncoder implements ObjectEncoder {
    public static final ModelResultEncoder INSTANCE;

    static {
        ModelResultEncoder modelResultEncoder = new ModelResultEncoder();
        INSTANCE = modelResultEncoder;

        HashMap map = ClassMapping.mapFor(Model.class, new AnimationSpec(1));
        HashMap map2 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map, 2));
        HashMap map3 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map2, 3));
        HashMap map4 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map3, 4));
        Schema.register(ClassMapping.mapFor(Model.class, TagBuilder.withTag(map4, 5)));
    }

    @Override
    public final void encode(Object event, Object encoderContext) throws IOException {
        // Passing an object that is not a ModelResult throws ClassCastException here.
        ModelResult modelResult = (ModelResult) event;
        ObjectEncoderContext ctx = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
