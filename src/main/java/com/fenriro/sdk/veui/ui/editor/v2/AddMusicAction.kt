package com.fenriro.sdk.veui.ui.editor.v2

/**
 * The audio panel's add action: opens the track picker for a new track (not a replacement).
 */
internal class AddMusicAction(private val fragment: EditorV2Fragment) : () -> Unit {
    override fun invoke() {
        fragment.requestTrack(false)
    }
}
