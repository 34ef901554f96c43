/*
 * Base for effects, giving the command strings to run for a background source and any extra URIs.
 * By default it sends two commands, stopMusic() and hideInteractive(), and nothing at start, stop
 * or file time.
 */
package app.background

import android.net.Uri
import com.fenriro.sdk.core.effects.ArEffectInfo

sealed class EffectBase {
    abstract val effectInfo: ArEffectInfo
    open fun getDefaultCommands(params: BackgroundSource): List<String> = listOf(
        "stopMusic()",
        "hideInteractive()"
    )

    open fun getStartCommands(params: BackgroundSource): List<String> = emptyList()

    open fun getStopCommands(params: BackgroundSource): List<String> = emptyList()

    open fun getFileCommands(background: BackgroundSource.FileBackground): List<String> = emptyList()

    open fun getExtraUris(): List<Uri> = emptyList()
}
