/*
 * Groups three nullable analytics entries, each field annotated with b_2 and a matching name
 * string.
 */
package ly.img.android.pesdk.giphy.data

import androidx.annotation.Keep

import ex.b_2

@Keep
data class Analytics(
        @field:b_2("onclick") val onclick: Onclick?,
        @field:b_2("onload") val onload: Onload?,
        @field:b_2("onsent") val onsent: Onsent?
)
