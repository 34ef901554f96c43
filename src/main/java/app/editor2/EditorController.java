/*
 * Contract for a video editor session that covers playback state, a stack of timed effects with
 * undo and redo views, clips and selection, and writing thumbnails and data to files that are
 * returned as Uri values. Change notifications go through Kotlin Function1 listeners that return
 * Unit, so Kotlin lambdas can be passed in directly.
 */
package app.editor2;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelUuid;

import app.effects.model.EffectStack;
import app.effects.model.TimedEffect;
import app.effects.model.VisualTimedEffect;
import captions.CaptionsLanguage;
import effects.TimelineEffect;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface EditorController {

    void setOnStateChanged(Function1<? super EffectStack, Unit> listener);

    void prepare();

    void release();

    void setSpeed(float speed);

    void setVolume(float volume);

    EffectStack getState();

    boolean isLooping();

    boolean isMuted();

    boolean isPaused();

    boolean isPlaying();

    boolean isRecording();

    boolean isSupported();

    float getPosition();

    float getVolume();

    List<TimelineEffect> getItems();

    /**
     * Effect, history, redo and undo are each exposed as a java.util.Stack of timed effects of any
     * payload type.
     */
    Stack<TimedEffect<?>> getEffectStack();

    Stack<TimedEffect<?>> getHistory();

    Stack<TimedEffect<?>> getRedoStack();

    Stack<TimedEffect<?>> getUndoStack();

    void addEffect(TimedEffect<?> effect);

    /**
     * Lookups here take a UUID, while containsUuid and saveThumbnail take a ParcelUuid.
     */
    boolean hasEffect(UUID uuid);

    boolean removeEffect(TimedEffect<?> effect);

    void undo();

    void reset();

    void setEffects(List<VisualTimedEffect> effects);

    TimedEffect<?> findEffect(UUID uuid);

    boolean hasAudio();

    void addClip(TimelineEffect clip);

    void setClips(List<? extends TimelineEffect> clips);

    /**
     * Selection takes a concrete ArrayList, not a List, so other List types must be copied first.
     */
    void setSelection(ArrayList<TimedEffect<?>> selection);

    void setOnSelectionChanged(Function1<? super List<? extends TimelineEffect>, Unit> listener);

    void setOnClipsChanged(Function1<? super List<? extends TimelineEffect>, Unit> listener);

    void setOnUpdate(Function1<? super EffectStack, Unit> listener);

    boolean containsUuid(ParcelUuid source);

    boolean isDirty();

    boolean hasSpeedEffects();

    boolean isExporting();

    boolean isInitialized();

    boolean isTrimming();

    Uri saveThumbnail(ParcelUuid source, Bitmap bitmap);

    Uri writeFile(String fileId, ByteBuffer data);

    CaptionsLanguage getTimeline();

    boolean hasChanges();
}
