/*
 * Singleton ObjectEncoder that adds a DetectorOptions object to an ObjectEncoderContext as three
 * named fields. The static block builds one FieldDescriptor per field. Each descriptor comes from
 * a fresh ClassMapping.mapFor mapping on an AnimationSpec numbered 1, 2 or 3, passed through
 * ConfigAndMeasureHelper.unmodifiableCopy. encode then adds the option values against those
 * descriptors in the same order.
 */
package app.vision.model;

import collect.ClassMapping;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import app.enums.ConfigAndMeasureHelper;
import java.io.IOException;
import java.util.HashMap;

public final class DetectorOptionsEncoder implements ObjectEncoder {
    public static final DetectorOptionsEncoder INSTANCE;
    public static final FieldDescriptor detectorModeDescriptor;
    public static final FieldDescriptor streamModeSmoothingRatioDescriptor;
    public static final FieldDescriptor rawSizeMaskEnabledDescriptor;

    @Override
    public final void encode(Object options, Object loggerContext) throws IOException {
        DetectorOptions detectorOptions = (DetectorOptions) options;
        ObjectEncoderContext ctx = (ObjectEncoderContext) loggerContext;
        DetectorMode detectorMode = detectorOptions.detectorMode;
        // Values go to the context as they are; a null option is handed to ctx.add unchanged, with
        // no check here.
        ctx.add(detectorModeDescriptor, detectorMode);
        ctx.add(streamModeSmoothingRatioDescriptor, detectorOptions.streamModeSmoothingRatio);
        ctx.add(rawSizeMaskEnabledDescriptor, detectorOptions.rawSizeMaskEnabled);
    }

    static {
        DetectorOptionsEncoder detectorOptionsEncoder = new DetectorOptionsEncoder();
        INSTANCE = detectorOptionsEncoder;

        HashMap map = ClassMapping.mapFor(Model.class, new AnimationSpec(1));
        // Number 1 pairs with detectorMode, 2 with the smoothing ratio and 3 with the mask flag.
        detectorModeDescriptor = new FieldDescriptor("detectorMode", ConfigAndMeasureHelper.unmodifiableCopy(map));
        HashMap map2 = ClassMapping.mapFor(Model.class, new AnimationSpec(2));
        streamModeSmoothingRatioDescriptor = new FieldDescriptor("streamModeSmoothingRatio", ConfigAndMeasureHelper.unmodifiableCopy(map2));
        HashMap map3 = ClassMapping.mapFor(Model.class, new AnimationSpec(3));
        rawSizeMaskEnabledDescriptor = new FieldDescriptor("rawSizeMaskEnabled", ConfigAndMeasureHelper.unmodifiableCopy(map3));
    }
}
