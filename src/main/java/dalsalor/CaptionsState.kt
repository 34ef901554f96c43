package dalsalor

/**
 * What the object editor's captions sheet shows, and what its close and done buttons do there.
 */
sealed class CaptionsState {

    /**
     * The style panel over the captions: close puts back the style they had when it opened.
     */
    object Restore : CaptionsState()

    /**
     * The captions: close asks whether to discard them.
     */
    object Confirm : CaptionsState()

    /**
     * The captions are being made: close discards them at once.
     */
    object Discard : CaptionsState()

    /**
     * The language list: done makes the captions in the checked language.
     */
    object Apply : CaptionsState()
}
