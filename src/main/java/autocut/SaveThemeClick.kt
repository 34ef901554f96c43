/*
 * Saves the chosen auto-cut theme into the session and then leaves the screen. When not opened
 * from the editor, it first stores the trimmer session, the original aspect and the editor session
 * from the selected theme's videos. In both cases it then writes the editor effects and the whole
 * theme list, mutes the editor controller and applies the selected theme's effects. Last, it
 * presses back when opened from the editor; otherwise it hands the current segments to the
 * callback.
 */
package autocut

import android.util.Log
import android.view.View
import logging.LoggerHolder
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
            // One empty list serves as the fallback for every write when no theme is selected, so
            // the session still gets empty videos and effects instead of null.
            val noItems: List<Nothing> = emptyList()
            val manager = viewModel.sessionManager
            if (!openedFromEditor) {
                viewModel.sessionHolder.saveTrimmerSession(viewModel.selectedTheme?.videos ?: noItems, noItems)
                // The original aspect setting wraps the view model's aspect ratio and is set
                // before the editor session is saved from the same videos.
                manager.setAspectSettings(EditorAspectSettings.Original(viewModel.aspectRatio))
                manager.saveEditorSession(viewModel.selectedTheme?.videos ?: noItems)
            }
            // Tracks, aspect and videos are written first; the timeline and the theme list after
            // them.
            manager.setEditorEffects(
                SerializableEditorEffects(
                    SerializableColorV1Effect(""),
                    0.0f,
                    1.0f,
                    viewModel.effects.toSerializableMusic(),
                    noItems,
                    noItems,
                    SerializableAutoCutEffects((viewModel.selectedTheme?.effects ?: noItems).toSerializableTimedList())
                )
            )
            // The stored index comes from indexOf, so a null or unlisted selection is saved as -1
            // next to the full theme list.
            manager.setAutoCutThemes(
                SerializableAutoCutThemes(
                    viewModel.themes.indexOf(viewModel.selectedTheme),
                    viewModel.themes.map { theme ->
                        SerializableAutoCutTheme(
                            theme.trackId,
                            theme.trackName,
                            theme.trackArtist,
                            theme.trackUrl,
                            theme.trackImg,
                            theme.trackArtist,
                            theme.trackStart,
                            theme.trackEnd,
                            theme.trackDuration,
                            theme.effects.toSerializableTimedList(),
                            VisualMapper.toVisuals(theme.videos)
                        )
                    }
                )
            )
            // Editor volume is set to zero before the selected effects are pushed, with the same
            // empty-list fallback as above.
            viewModel.editorController.setVolume(0.0f)
            viewModel.editorController.setEffects(viewModel.selectedTheme?.effects ?: noItems)
            // The editor path has already saved its session, so it only returns; the other path
            // reports the view model's current segments.
            if (openedFromEditor) {
                activity?.onBackPressedDispatcher?.onBackPressed()
            } else {
                callback?.onVideosSelected(viewModel.segmentsState.value)
            }
        }
    }
}
