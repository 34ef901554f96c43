package app.di.editor

import app.timeformat.HourMinuteSecondFormat

object TrackListFactory : (v90.b_2, s90.a_2) -> HourMinuteSecondFormat {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): HourMinuteSecondFormat {
        // Returns a new instance on every call; scope is not used.
        return HourMinuteSecondFormat()
    }
}
