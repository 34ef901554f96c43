package com.fenriro.sdk.veui.domain.effects

/**
 * Where a music effect's sound comes from. Sessions store it by name.
 */
enum class MusicEffectType {
    TRACK,
    VOICE,
    CAMERA_TRACK,
}
