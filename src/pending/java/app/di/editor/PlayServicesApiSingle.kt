/*
 * Returns a new com.google.android.gms.common.api.internal.a_2 built with no arguments; neither
 * parameter is used.
 */
package app.di.editor

object PlayServicesApiSingle : (v90.b_2, s90.a_2) -> com.google.android.gms.common.api.internal.a_2 {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): com.google.android.gms.common.api.internal.a_2 = com.google.android.gms.common.api.internal.a_2()
}
