package com.fenriro.sdk.playback.internal.avplayer.audio

/** The kind of audio output that the player's audio plays through; OBOE is OboeAudioOutput. */
enum class AudioOutputType {
    OBOE,
}
