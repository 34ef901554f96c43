/*
 * Returns a new androidx.activity.r built with no arguments, ignoring both arguments.
 */
package app.di.editor

object ActivityResultSingle : (v90.b_2, s90.a_2) -> androidx.activity.r {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): androidx.activity.r = androidx.activity.r()
}
