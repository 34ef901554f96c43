/*
 * Declares the editing-session store on top of SessionStorage and SessionFileProvider. It pairs
 * getters and setters for session state such as aspect settings, camera track, captions language,
 * entry point, auto-cut themes and editor effects. It adds operations that serialize effect lists,
 * save or clear the classic and V2 sessions, and manage output files, covers and bitmaps. The
 * nested EditorSessionDefaults routes its helper through setVideoDuration, so callers get
 * normal-speed behaviour from any implementation without a separate method.
 */
package com.fenriro.sdk.veui.data.session;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import app.background.SerializableCameraRecording;
import app.background.SerializableCameraTrack;
import app.effects.transition.TransitionData;
import app.effects.ui.TrackData;
import app.media5.MediaClip;
import app.session.serialization.EditorSessionV2;
import app.session.serialization.SerializableEditorEffects;
import app.session2.SessionFileProvider;
import app.session2.SessionStorage;
import app.video.resolution.ScreenType;
import app.video.resolution.VideoRecordRange;

import captions.CaptionsLanguage;

import com.fenriro.sdk.ve.data.aspect.AspectSettings;
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import kotlin.io.FileSystemException;

import kotlin.jvm.functions.Function1;

public interface EditorSession extends SessionStorage, SessionFileProvider {

    void setCameraTrack(SerializableCameraTrack track);

    void addCameraRecording(SerializableCameraRecording recording);

    void serializeObjectEffect(SerializableObjectEffect effect);

    boolean clearSlideshow();

    void setCaptionsLanguage(CaptionsLanguage settings);

    void setVideoVolume(float volume);

    void saveTrimmerSession(List<VideoRecordRange> ranges, List<TransitionData> transitions);

    /**
     * The wildcard lets a List of any MediaClip subtype be passed without copying it into a
     * List<MediaClip>.
     */
    void setCameraMusic(List<? extends MediaClip> clips, TrackData trackData);

    EditorMusicEffect createCameraMusicEffect(TrackData trackData, long startOnTimelineMs, long trackStartMs, long videoDurationMs, long trackOffsetMs);

    void serializeObjectEffects(ArrayList<SerializableObjectEffect> effects);

    /**
     * Takes any Iterable, whereas the object and timed variants require an ArrayList.
     */
    void serializeMusicEffects(Iterable<SerializableMusicEffect> effects);

    void clearEditorSessionV2();

    List<SerializableEffect> getTypedEffects();

    List<SerializableMusicEffect> getEffects();

    List<SerializableObjectEffect.SerializableBlurEffect> getBlurEffects();

    void setEntryPoint(ScreenType entryPoint);

    void setEditorEffects(SerializableEditorEffects effects);

    void setAdditionalVolume(float volume);

    String getVideoFileName();

    void removeCameraRecording(String id);

    SerializableEditorEffects getEditorEffects();

    void serializeTimedEffects(ArrayList<SerializableTimedEffect> effects);

    EditorSessionV2 getEditorSessionV2();

    void saveEditorSession(List<VideoRecordRange> ranges);

    Uri saveCover(Bitmap bitmap);

    /**
     * The returned EditorSessionV2 is the type that getEditorSessionV2 returns and writeSession
     * accepts; clearEditorSessionV2 is the matching reset.
     */
    EditorSessionV2 startEditorSessionV2(List<VideoRecordRange> videoRanges);

    List<String> getCameraEffects();

    void setMusicEffects(ArrayList<EditorMusicEffect> effects);

    /**
     * The boxed Long return type admits null, so a caller that unboxes it directly would get a
     * NullPointerException on a null result.
     */
    Long getSavedDuration();

    void clearEditorSession();

    void writeSession(EditorSessionV2 sessionV2);

    String getPath(Uri uri);

    /**
     * Both declared exceptions are checked: kotlin.io.FileSystemException extends IOException, so
     * Java callers must catch or rethrow it alongside FileNotFoundException.
     */
    VideoRecordRange saveVideo(VideoRecordRange range) throws FileNotFoundException, FileSystemException;

    /**
     * The ContentResolver is supplied on each call rather than held by the session.
     */
    Uri copyUriToFile(Uri uri, File outputDir, ContentResolver contentResolver);

    boolean clearMoviesDirectory();

    /**
     * setSpeedNormal calls this with a frame rate of 1.0f.
     */
    boolean setVideoDuration(long duration, float frameRate);

    void setAspectSettings(AspectSettings aspectSettings);

    Bitmap modifyImageBitmap(Uri uri);

    Bitmap loadBitmap(Uri uri);

    AspectSettings getAspectSettings();

    SerializableCameraTrack getCameraTrack();

    SerializableAutoCutThemes getAutoCutThemes();

    void setAutoCutThemes(SerializableAutoCutThemes selectedTheme);

    /**
     * Takes a function from File to Boolean; the contravariant ? super File also admits functions
     * written for a supertype of File.
     */
    void clearFiles(Function1<? super File, Boolean> function1);

    CaptionsLanguage getCaptionsLanguage();

    ScreenType getEntryPoint();

    File getOutputDir();

    void setDuration(long value);

    File getSlideshowDir();

    File getSessionDataFile();

    void clearCameraRecordings();

    List<String> getTransitions();

    /**
     * Being a member of an interface, this class is implicitly public and static, so its helper is
     * called as EditorSessionDefaults.setSpeedNormal(session, range).
     */
    final class EditorSessionDefaults {
        // Seeks at normal (1x) speed.
        public static boolean setSpeedNormal(EditorSession instance, long trackRange) {
            // Passes trackRange through unchanged as the duration and returns whatever
            // setVideoDuration reports.
            return instance.setVideoDuration(trackRange, 1.0f);
        }
    }
}
