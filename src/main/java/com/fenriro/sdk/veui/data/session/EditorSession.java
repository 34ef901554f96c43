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

/**
 * Editing session state: clips, effects, audio, aspect settings and the files behind them, plus
 * session storage and file provider roles.
 */
public interface EditorSession extends SessionStorage, SessionFileProvider {

    void setSaveListener(SerializableCameraTrack observer);

    void setExportListener(SerializableCameraRecording observer);

    void addObjectEffect(SerializableObjectEffect effect);

    boolean isModified();

    void setCaptionsLanguage(CaptionsLanguage settings);

    void setSpeed(float speed);

    void updateTracks(List<VideoRecordRange> videoClip, List<TransitionData> _transitionData);

    void applyTransitions(List<? extends MediaClip> videoTracks, TrackData trackData);

    /**
     * Start and end are passed separately from the track range and length, in milliseconds.
     */
    EditorMusicEffect createMusicEffect(TrackData trackData, long trackRange, long length, long startMs, long endMs);

    void removeClips(ArrayList removedClips);

    void addMusicEffects(Iterable<SerializableMusicEffect> _musicEffects);

    void reset();

    ArrayList getVideoClips();

    ArrayList tracks();

    ArrayList getAudioClips();

    void setAudioTrack(ScreenType screenType);

    void setTimeline(SerializableEditorEffects value);

    void setVolume(float volume);

    String getTitle();

    void setTitle(String title);

    SerializableEditorEffects getTimeline();

    void setClips(ArrayList clips);

    EditorSessionV2 getPlayback();

    void setEffects(List<VideoRecordRange> videoRecordRanges);

    Uri saveCover(Bitmap bitmap);

    EditorSessionV2 createTrack(List<VideoRecordRange> clips);

    List<String> getFilePaths();

    void setClipList(ArrayList clips);

    /**
     * Boxed Long, so the start time may be null.
     */
    Long getStartTime();

    void prepare();

    void setPlaybackState(EditorSessionV2 playback);

    String getPathFor(Uri playback);

    /**
     * Copying can fail with FileNotFoundException or FileSystemException; callers must handle
     * both.
     */
    VideoRecordRange copyClip(VideoRecordRange clip) throws FileNotFoundException, FileSystemException;

    Uri copyUriToFile(Uri uri, File file, ContentResolver contentResolver);

    boolean hasChanges();

    /**
     * setSpeedNormal calls this with a speed of 1.0f.
     */
    boolean seekWithSpeed(long trackRange, float speed);

    void setAspectSettings(AspectSettings aspectSettings);

    Bitmap loadThumbnail(Uri uri);

    Bitmap loadBitmap(Uri clip);

    AspectSettings getAspectSettings();

    SerializableCameraTrack getEditorState();

    SerializableAutoCutThemes getAutoCutThemes();

    void setAutoCutThemes(SerializableAutoCutThemes selectedTheme);

    void filterFiles(Function1<? super File, Boolean> function1);

    CaptionsLanguage getCaptionsLanguage();

    ScreenType getSelectedTrack();

    File getOutputFile();

    void setDuration(long position);

    File getWorkingDir();

    File getCacheDir();

    void save();

    List<String> getTempPaths();

    /**
     * Static helpers that only delegate to the given instance.
     */
    final class EditorSessionDefaults {
        // Seeks at normal (1x) speed.
        public static boolean setSpeedNormal(EditorSession instance, long trackRange) {
            return instance.seekWithSpeed(trackRange, 1.0f);
        }
    }
}
