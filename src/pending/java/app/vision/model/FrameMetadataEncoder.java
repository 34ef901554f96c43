/*
 * Singleton ObjectEncoder for FrameMetadata events, created along with the class. Its static block
 * starts from a ClassMapping.mapFor mapping on AnimationSpec(1) and repeats one step for tags 2
 * through 9. In each step, TagBuilder.withTag adds the next number to the previous mapping, and
 * ClassMapping.mapFor, keyed by Model.class, produces the new one.
 */
package app.vision.model;

import collect.ClassMapping;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import java.io.IOException;
import java.util.HashMap;
import schema.Schema;
import tags.TagBuilder;

public final class FrameMetadataEncoder implements ObjectEncoder {
    public static final FrameMetadataEncoder INSTANCE;

    @Override
    public final void encode(Object event, Object encoderContext) throws IOException {
        // Any event that is not a FrameMetadata throws ClassCastException at this cast.
        FrameMetadata frameMetadata = (FrameMetadata) event;
        ObjectEncoderContext ctx = (ObjectEncoderContext) encoderContext;
        throw null;
    }

    static {
        FrameMetadataEncoder frameMetadataEncoder = new FrameMetadataEncoder();
        INSTANCE = frameMetadataEncoder;

        HashMap map = ClassMapping.mapFor(Model.class, new AnimationSpec(1));
        HashMap map2 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map, 2));
        HashMap map3 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map2, 3));
        HashMap map4 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map3, 4));
        HashMap map5 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map4, 5));
        HashMap map6 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map5, 6));
        HashMap map7 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map6, 7));
        HashMap map8 = ClassMapping.mapFor(Model.class, TagBuilder.withTag(map7, 8));
        // Tag 9 is applied last, and only that final mapping reaches Schema.register.
        Schema.register(ClassMapping.mapFor(Model.class, TagBuilder.withTag(map8, 9)));
    }
}
