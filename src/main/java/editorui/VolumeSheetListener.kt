package editorui

import app.music.editor.ZenteToCallbacks
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * The volume sheet's events go to the screen: each change of the slider is applied at once
 * (setProgress), and cancelling puts back the volume the sheet opened with (setVoiceVolume). The
 * second argument of both is the sheet's video flag.
 */
internal class VolumeSheetListener(private val editor: EditorV2Fragment) : ZenteToCallbacks by editor
