/*
 * Singleton ObjectEncoder for Throttle events. At class initialization, its static block registers
 * with Schema a single ClassMapping.mapFor mapping on AnimationSpec(1), keyed by Model.class, with
 * no TagBuilder steps.
 */
package app.vision.model;

import collect.ClassMapping;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import java.io.IOException;
import schema.Schema;

public final class ThrottleEncoder implements ObjectEncoder {
    public static final ThrottleEncoder INSTANCE;

    @Override
    public final void encode(Object event, Object encoderContext) throws IOException {
        // An event of any other type throws ClassCastException at this cast.
        Throttle throttle = (Throttle) event;
        ObjectEncoderContext ctx = (ObjectEncoderContext) encoderContext;
        throw null;
    }

    static {
        ThrottleEncoder throttleEncoder = new ThrottleEncoder();
        INSTANCE = throttleEncoder;

        Schema.register(ClassMapping.mapFor(Model.class, new AnimationSpec(1)));
    }
}
