package com.fenriro.sdk.veui.data

/**
 * Why the trimmer could not save: no room left for the clips (also an import's failure cause).
 */
class NoSpaceLeftException : Exception()

/** The clips together are shorter than the editor's minimum. */
class NotEnoughDurationException : Exception()

/** The clips together are longer than the editor's maximum. */
class OutOfRangeDurationException : Exception()

/** The trim export was stopped before it finished. */
class StoppedTrimmerTaskException : Exception()
