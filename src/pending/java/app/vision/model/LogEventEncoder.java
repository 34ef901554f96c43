/*
 * Singleton ObjectEncoder that adds the three parts of a LogEvent to an ObjectEncoderContext, each
 * under its own FieldDescriptor. The static block numbers the descriptors 1, 2 and 3 through
 * AnimationSpec. Each ClassMapping.mapFor result is passed through
 * ConfigAndMeasureHelper.unmodifiableCopy. encode adds the common log event, the image info and
 * the detector options in that same order.
 */
package app.vision.model;

import collect.ClassMapping;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import app.enums.ConfigAndMeasureHelper;
import java.io.IOException;
import java.util.HashMap;

public final class LogEventEncoder implements ObjectEncoder {
    public static final LogEventEncoder INSTANCE;
    public static final FieldDescriptor inferenceEventDescriptor;
    public static final FieldDescriptor imageInfoDescriptor;
    public static final FieldDescriptor detectorOptionsDescriptor;

    @Override
    public final void encode(Object event, Object encoderContext) throws IOException {
        LogEvent logEvent = (LogEvent) event;
        ObjectEncoderContext ctx = (ObjectEncoderContext) encoderContext;
        CommonLogEvent commonLogEvent = logEvent.commonLogEvent;
        // The common log event is added under the descriptor name inferenceCommonLogEvent, not
        // under its Java field name.
        ctx.add(inferenceEventDescriptor, commonLogEvent);
        ctx.add(imageInfoDescriptor, logEvent.imageInfo);
        // Each part is passed as an object reference, and no null check is made here.
        ctx.add(detectorOptionsDescriptor, logEvent.detectorOptions);
    }

    static {
        LogEventEncoder logEventEncoder = new LogEventEncoder();
        INSTANCE = logEventEncoder;

        HashMap map = ClassMapping.mapFor(Model.class, new AnimationSpec(1));
        inferenceEventDescriptor = new FieldDescriptor("inferenceCommonLogEvent", ConfigAndMeasureHelper.unmodifiableCopy(map));
        HashMap map2 = ClassMapping.mapFor(Model.class, new AnimationSpec(2));
        imageInfoDescriptor = new FieldDescriptor("imageInfo", ConfigAndMeasureHelper.unmodifiableCopy(map2));
        HashMap map3 = ClassMapping.mapFor(Model.class, new AnimationSpec(3));
        detectorOptionsDescriptor = new FieldDescriptor("detectorOptions", ConfigAndMeasureHelper.unmodifiableCopy(map3));
    }
}
