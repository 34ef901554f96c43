package dalsalor

/**
 * The event that the caption changes were discarded and the original captions put back.
 */
class CaptionsChangesDiscarded
