package com.fenriro.sdk.veui.domain

import androidx.annotation.Keep
import com.fenriro.sdk.veui.domain.AutoCut.AutoCutVideo

@Keep
data class SerializableAutoCutTheme(
    /**
     * Music track id
     */
    val trackId: String,
    /**
     * Music track name
     */
    val trackName: String,
    /**
     * Music track artist
     */
    val trackArtist: String,
    /**
     * Url of music track
     */
    val trackUrl: String,
    /**
     * Url of music track cover
     */
    val trackCoverUrl: String,
    /**
     * Theme name
     */
    val subtitle: String,
    /**
     * Start of the music track portion used for Auto-Cut
     */
    val trackStart: Long,
    /**
     * End of the music track portion used for Auto-Cut
     */
    val trackEnd: Long,
    /**
     * Duration of the music track portion used for Auto-Cut
     */
    val trackDuration: Long,
    /**
     * Effects of the current theme.
     */
    val effects: List<SerializableTimedEffectParams>,
    /**
     * Videos of the current theme
     */
    val videos: List<AutoCutVideo>,
)
