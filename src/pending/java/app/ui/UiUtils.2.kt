// The rest of app.ui.UiUtils (src/main/java/app/ui/UiUtils.kt): the members that need classes
// that stand nowhere in the project (an encoder registry, Compose insets, RUM events).
package app.ui

import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.r2_2
import androidx.compose.ui.platform.w1_2
import collections.ArrayHelpers
import collections.EmptySets
import com.google.android.gms.internal.measurement.sa_2
import composition.CompositionScope
import containers.Box
import core.CoreContext
import density.ScreenDensity
import encoding.AdapterRegistry
import events.*
import flags.CollectionConstants
import flags.ConfigProvider
import holders.DefaultHolder
import insets.CombinedInsets
import insets.DensityInsets
import insets.Insets
import insets.InsetsProvider
import java.util.Arrays
import java.util.Collections
import numbers.MathUtils
import rules.DynamicVisibilityRuleApi
import rum.EventType
import rum.RumDataWriter
import sizing.Capacity
import writers.EventWriter

/**
 * An open class with no fields that serves as both AdapterRegistrar and ConfigProvider:
 * registerAdapters fills a caller's AdapterRegistry, zza returns a value read through sa_2, and
 * the companion holds factory helpers. Since nothing is stored on the instance, each member works
 * only on its arguments and on objects reached through static fields.
 */
open class UiUtils
: AdapterRegistrar, ConfigProvider {

    // Calls register once per pair, in the order written, with a class as the key and an INSTANCE
    // singleton as the value. Nothing is read back or returned. What happens when a key is
    // registered twice, here or elsewhere, is up to AdapterRegistry. Adding a type means adding
    // one such line, and deleting a line leaves that class without a value from this method.
    override fun registerAdapters(registry: AdapterRegistry) {
        // Each record class is bound to a singleton encoder instance from that class's INSTANCE
        // field.
        registry.register(SessionRecord::class.java, SessionRecordEncoder.INSTANCE)
        registry.register(DeviceRecord::class.java, DeviceRecordEncoder.INSTANCE)
        registry.register(OptionsRecord::class.java, OptionsRecordEncoder.INSTANCE)
        registry.register(InputRecord::class.java, InputRecordEncoder.INSTANCE)
        registry.register(OutputRecord::class.java, OutputRecordEncoder.INSTANCE)
        registry.register(ModelRecord::class.java, ModelRecordEncoder.INSTANCE)
        // Not every pair follows the Record and RecordEncoder naming of the lines around it, as
        // with TimelineAction here. The value bound is exactly what the line passes, so go by the
        // class on the right, not its name, when changing a pair.
        registry.register(TimelineActionRecord::class.java, TimelineAction.INSTANCE)
        registry.register(DownloadRecord::class.java, DownloadRecordEncoder.INSTANCE)
        registry.register(LoadRecord::class.java, LoadRecordEncoder.INSTANCE)
        registry.register(InferenceRecord::class.java, InferenceRecordEncoder.INSTANCE)
        registry.register(ResultRecord::class.java, ResultRecordEncoder.INSTANCE)
        registry.register(StatsRecord::class.java, StatsRecordEncoder.INSTANCE)
        registry.register(LatencyRecord::class.java, LatencyRecordEncoder.INSTANCE)
        registry.register(FrameRecord::class.java, FrameRecordEncoder.INSTANCE)
        registry.register(ErrorRecord::class.java, ErrorRecordEncoder.INSTANCE)
        registry.register(SelectionRecord::class.java, SelectionRecordEncoder.INSTANCE)
        registry.register(ConfigRecord::class.java, ConfigRecordEncoder.INSTANCE)
        registry.register(PipelineRecord::class.java, PipelineRecordEncoder.INSTANCE)
        registry.register(DelegateRecord::class.java, DelegateRecordEncoder.INSTANCE)
        // SurfaceSizeRecord is paired with SurfaceSize.INSTANCE, another value whose class name
        // does not end in Encoder.
        registry.register(SurfaceSizeRecord::class.java, SurfaceSize.INSTANCE)
        registry.register(AcceleratorRecord::class.java, AcceleratorRecordEncoder.INSTANCE)
        registry.register(BufferRecord::class.java, BufferRecordEncoder.INSTANCE)
        registry.register(FormatRecord::class.java, FormatRecordEncoder.INSTANCE)
        registry.register(RotationRecord::class.java, RotationRecordEncoder.INSTANCE)
        registry.register(RegionRecord::class.java, RegionRecordEncoder.INSTANCE)
        registry.register(LabelRecord::class.java, LabelRecordEncoder.INSTANCE)
        registry.register(EntityRecord::class.java, EntityRecordEncoder.INSTANCE)
        registry.register(LanguageRecord::class.java, LanguageRecordEncoder.INSTANCE)
        registry.register(TranslationRecord::class.java, TranslationRecordEncoder.INSTANCE)
        registry.register(BarcodeRecord::class.java, BarcodeRecordEncoder.INSTANCE)
        registry.register(FaceRecord::class.java, FaceRecordEncoder.INSTANCE)
        registry.register(PoseRecord::class.java, PoseRecordEncoder.INSTANCE)
        registry.register(SegmentRecord::class.java, SegmentRecordEncoder.INSTANCE)
        registry.register(TextRecord::class.java, TextRecordEncoder.INSTANCE)
        registry.register(ShapeRecord::class.java, ShapeRecordEncoder.INSTANCE)
        registry.register(TrackingRecord::class.java, TrackingRecordEncoder.INSTANCE)
        registry.register(ClassifierRecord::class.java, ClassifierRecordEncoder.INSTANCE)
        registry.register(ContextRecord::class.java, ContextRecordEncoder.INSTANCE)
        registry.register(BatchRecord::class.java, BatchRecordEncoder.INSTANCE)
        registry.register(TensorRecord::class.java, TensorRecordEncoder.INSTANCE)
        registry.register(CacheRecord::class.java, CacheRecordEncoder.INSTANCE)
        registry.register(StorageRecord::class.java, StorageRecordEncoder.INSTANCE)
        registry.register(NetworkRecord::class.java, NetworkRecordEncoder.INSTANCE)
        registry.register(RetryRecord::class.java, RetryRecordEncoder.INSTANCE)
        // From here on, several values are task, layer and listener singletons rather than Encoder
        // classes; each line stands on its own, with no link to the lines before or after it.
        registry.register(CustomAudioRecord::class.java, ShowCustomAudioTask.INSTANCE)
        registry.register(SpriteRecord::class.java, SpriteLayer.INSTANCE)
        registry.register(ValidationRecord::class.java, ValidationRecordEncoder.INSTANCE)
        registry.register(AudioListRecord::class.java, ShowAudioListTask.INSTANCE)
        registry.register(AudioListOffsetRecord::class.java, ScrollAudioListOffsetTask.INSTANCE)
        registry.register(AudioListScrollRecord::class.java, ScrollAudioListTask.INSTANCE)
        registry.register(AudioListenerRecord::class.java, CustomAudioListenerA.INSTANCE)
        registry.register(AudioCallbackRecord::class.java, CustomAudioListenerB.INSTANCE)
        registry.register(AudioStateRecord::class.java, CustomAudioListenerC.INSTANCE)
        registry.register(AudioEventRecord::class.java, CustomAudioListenerD.INSTANCE)
        registry.register(ConversionRecord::class.java, ConversionRecordEncoder.INSTANCE)
        // Here the key is EditorViewModel itself, and on the next line a click listener class is
        // keyed to CameraViewModel.INSTANCE, so keys need not end in Record.
        registry.register(EditorViewModel::class.java, EditorViewModelEncoder.INSTANCE)
        registry.register(TextAlignClickListener::class.java, CameraViewModel.INSTANCE)
        registry.register(TextDoneClickListener::class.java, TextDoneClickListenerEncoder.INSTANCE)
        registry.register(WaveRecord::class.java, WaveRedrawTask.INSTANCE)
        registry.register(HashRecord::class.java, HashRecordEncoder.INSTANCE)
        registry.register(SourceRecord::class.java, SourceRecordEncoder.INSTANCE)
        registry.register(GalleryArgs::class.java, GalleryArgsEncoder.INSTANCE)
        registry.register(TargetRecord::class.java, TargetRecordEncoder.INSTANCE)
        registry.register(TallarelTrackLoader::class.java, TallarelTrackLoaderEncoder.INSTANCE)
        registry.register(EncodeCallback::class.java, EncodeCallbackEncoder.INSTANCE)
        registry.register(CameraRecord::class.java, CameraRecordEncoder.INSTANCE)
        registry.register(LensRecord::class.java, LensRecordEncoder.INSTANCE)
        registry.register(ImageConverter::class.java, ImageConverterEncoder.INSTANCE)
        registry.register(ObserverRecord::class.java, EnumObserver.INSTANCE)
        registry.register(EditTrackRecord::class.java, EditTrackViewModel.INSTANCE)
        registry.register(ProgressCallback::class.java, TransformState.INSTANCE)
        registry.register(ScreenState::class.java, ScreenStateEncoder.INSTANCE)
        registry.register(PollEditRecord::class.java, PollEditHolder.INSTANCE)
        registry.register(GalleryPagerCallback::class.java, GalleryPagerCallbackEncoder.INSTANCE)
        registry.register(SensorRecord::class.java, SensorRecordEncoder.INSTANCE)
        registry.register(DurationRecord::class.java, DurationRecordEncoder.INSTANCE)
        registry.register(AutoCutTracker::class.java, AutoCutTrackerEncoder.INSTANCE)
        registry.register(Easings::class.java, EasingsEncoder.INSTANCE)
        registry.register(EasingRecord::class.java, EasingRecordEncoder.INSTANCE)
        registry.register(LocationRecord::class.java, LocationRecordEncoder.INSTANCE)
        registry.register(GreenScreenRecord::class.java, GreenScreenDialog.INSTANCE)
        registry.register(BoundaryRecord::class.java, BoundaryRecordEncoder.INSTANCE)
        registry.register(GalleryRecord::class.java, GalleryViewModel.INSTANCE)
        registry.register(QualityRecord::class.java, QualityRecordEncoder.INSTANCE)
        registry.register(TweenRecord::class.java, TweenRecordEncoder.INSTANCE)
        registry.register(ScoreRecord::class.java, ScoreRecordEncoder.INSTANCE)
        registry.register(ThresholdRecord::class.java, ThresholdRecordEncoder.INSTANCE)
        registry.register(TimingRecord::class.java, TimingRecordEncoder.INSTANCE)
        registry.register(EditorRecord::class.java, EditorViewModel2.INSTANCE)
        registry.register(SummaryRecord::class.java, SummaryRecordEncoder.INSTANCE)
        registry.register(UsageRecord::class.java, UsageRecordEncoder.INSTANCE)
        registry.register(PermissionRecord::class.java, PermissionRecordEncoder.INSTANCE)
        registry.register(PanelRecord::class.java, PanelRegistry.INSTANCE)
        registry.register(ConverterRecord::class.java, ConverterRecordEncoder.INSTANCE)
    }

    // Returns whatever sa_2.e.zza().n() yields, unchanged and possibly null since the return type
    // is Any?; nothing is cached, so each call runs the chain again.
    override fun zza(): Any? {
        val constants: List<*> = CollectionConstants.all
        return sa_2.e.zza().n()
    }

    // Each member carries @JvmStatic, so a static method is also emitted on UiUtils and Java code
    // can call UiUtils.emptyBox() and the rest directly. The companion holds no fields, so these
    // helpers share no state.
    companion object {
        @JvmStatic
        fun initRedrawTask(task: DynamicVisibilityRuleApi): DynamicVisibilityRuleApi {
            // The state is refreshed before it is marked as applied. The same task is returned so
            // calls can be chained.
            task.state.refresh()
            // applied is set only after refresh returns. If refresh throws, this assignment never
            // runs, applied keeps its old value and the exception reaches the caller.
            task.state.applied = true
            return task
        }

        /**
         * The factory is not invoked here, so building the default value, with any cost or side
         * effect it has, happens only if and when DefaultHolder calls it. Each call returns a new
         * holder.
         */
        @JvmStatic
        fun <T> createStateHolder(defaultFactory: Function0<T>): DefaultHolder<T> {
            return DefaultHolder(defaultFactory)
        }

        /**
         * As an inline function, its body is copied into each Kotlin caller, yet the density is
         * still consumed from the scope on every call. A caller that runs again under another
         * ScreenDensity therefore gets a DensityInsets built with the new one.
         */
        @JvmStatic
        inline fun wrapWithDensity(insets: InsetsProvider, scope: CompositionScope): DensityInsets {
            // Density is read from the composition at call time, and the cast fails if the
            // provided value is not a ScreenDensity.
            val density: ScreenDensity = scope.consume(w1_2.e_4) as ScreenDensity;
            // The InsetsProvider argument goes to DensityInsets as given, paired with the density
            // just read; no insets are computed here.
            return DensityInsets(insets, density)
        }

        @JvmStatic
        inline fun combineInsets(base: Insets?, insets: Insets): CombinedInsets {
            // base is nullable and insets is not; a null base goes to CombinedInsets as null, so
            // how a missing base is treated is decided there.
            return CombinedInsets(base, insets)
        }


        /**
         * All four arguments go to the EventWriter constructor unchanged, a null attributes
         * function included. This method calls nothing on rumDataWriter itself and builds a new
         * writer on each call.
         */
        @JvmStatic
        fun createRumEvent(context: CoreContext, rumDataWriter: RumDataWriter, eventType: EventType, attributes: Function1<Any?, Any?>?): EventWriter {
            return EventWriter(context, rumDataWriter, eventType, attributes)
        }

        /**
         * The function type (Any?) -> Any? is the same type as the Function1<Any?, Any?> that
         * createRumEvent takes, so attributes is forwarded as is.
         */
        @JvmStatic
        inline fun createDefaultRumEvent(context: CoreContext, rumDataWriter: RumDataWriter, attributes: ((Any?) -> Any?)?): EventWriter {
            // This is the same as createRumEvent with EventType.DEFAULT.
            return createRumEvent(context, rumDataWriter, EventType.DEFAULT, attributes)
        }

        /**
         * The box is typed Box<Any?>, so the null it starts with fits its type parameter.
         */
        @JvmStatic
        fun emptyBox(): Box<Any?> {
            // Each call creates a new box holding null, so callers never share one.
            return Box<Any?>(null)
        }
    }
}
