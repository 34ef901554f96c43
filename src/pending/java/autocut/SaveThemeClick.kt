package autocut

import android.util.Log
import android.view.View
import app.core.ext.LoggerHolder
import app.editor.view.toSerializableMusic
import app.editor.view.toSerializableTimedList
import app.session.serialization.SerializableColorV1Effect
import app.session.serialization.SerializableEditorEffects
import app.util2.VisualMapper
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.veui.data.session.SerializableAutoCutEffects
import com.fenriro.sdk.veui.data.session.SerializableAutoCutTheme
import com.fenriro.sdk.veui.data.session.SerializableAutoCutThemes

class SaveThemeClick(
    val fragment: AutoCutFragment,
) : Function1<View, Unit> {

    override fun invoke(p1: View) {
        with(fragment) {
            Log.d("AutoCut", "Save theme. Open from editor = $openedFromEditor, theme = ${viewModel.selectedTheme}")
            LoggerHolder.logger?.log("AutoCut", "Save theme. Open from editor = $openedFromEditor, theme = ${viewModel.selectedTheme}")
            // List<Nothing> is a subtype of every List<T>, so this one empty value fits each list
            // argument below.
            val noItems: List<Nothing> = emptyList()
            val manager = viewModel.sessionManager
            // When opened from the editor, the existing tracks, aspect settings and effects are
            // left as they are.
            if (!openedFromEditor) {
                viewModel.sessionHolder.updateTracks(viewModel.selectedTheme?.videos ?: noItems, noItems)
                manager.setAspectSettings(EditorAspectSettings.Original(viewModel.autoCutAspectRatio))
                manager.setEffects(viewModel.selectedTheme?.videos ?: noItems)
            }
            // Track, aspect and effect changes are made before commit(); the timeline and the
            // theme list are set after it.
            manager.commit()
            manager.setTimeline(
                SerializableEditorEffects(
                    SerializableColorV1Effect(""),
                    0.0f,
                    1.0f,
                    viewModel.music.toSerializableMusic(),
                    noItems,
                    noItems,
                    SerializableAutoCutEffects((viewModel.selectedTheme?.effects ?: noItems).toSerializableTimedList())
                )
            )
            manager.setAutoCutThemes(
                SerializableAutoCutThemes(
                    viewModel.themes.indexOf(viewModel.selectedTheme),
                    viewModel.themesProvider.allAutoCutThemes.map { theme ->
                        SerializableAutoCutTheme(
                            theme.trackId,
                            theme.trackName,
                            theme.artist,
                            theme.imageUrl,
                            theme.previewUrl,
                            theme.artist,
                            theme.trackStart,
                            theme.trackEnd,
                            theme.trackDuration,
                            theme.effects.toSerializableTimedList(),
                            VisualMapper.toVisuals(theme.videos)
                        )
                    }
                )
            )
            viewModel.videoSource.setVolume(0.0f)
            viewModel.videoSource.setEffects(viewModel.selectedTheme?.effects ?: noItems)
            // From the editor this returns through the back dispatcher; otherwise the current
            // segments go to callback, and a null callback does nothing.
            if (openedFromEditor) {
                activity?.onBackPressedDispatcher?.onBackPressed()
            } else {
                callback?.onVideosSelected(viewModel.segmentsState.value)
            }
        }
    }
}
