/*
 * A comic speech bubble variant of the masked design that picks its badge list by text length and
 * passes its own font name list. Alignment and shuffle behavior come unchanged from the masked
 * design.
 */
package app.text.design

import android.os.Parcel
import android.os.Parcelable
import app.text.measure.StringList
import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2

internal class SpeechBubbleComicDesign : MaskedObviLix {

    /**
     * Text shorter than 15 characters can also use the third block: a total length of 14 selects
     * all three blocks, while a length of 15 selects only the first two.
     */
    override fun getBadgesFor(text: StringList) =
        if (text.totalLength() < 15) compactBadges else defaultBadges

    constructor() : super("imgly_text_design_masked_speech_bubble_comic", fontNames2)

    constructor(parcel: Parcel) : super(parcel)

    companion object {
        val fontNames2: List<String> = w3_2.l("imgly_font_permanent_marker")

        private val defaultBadges: List<ObviLixBlock> =
            w3_2.m(BLOCK_L, BLOCK_N)
        private val compactBadges: List<ObviLixBlock> =
            w3_2.m(BLOCK_L, BLOCK_N, BLOCK_O)

        @JvmField
        val CREATOR: Parcelable.Creator<SpeechBubbleComicDesign> =
            object : Parcelable.Creator<SpeechBubbleComicDesign> {
                override fun createFromParcel(source: Parcel) = SpeechBubbleComicDesign(source)

                override fun newArray(size: Int): Array<SpeechBubbleComicDesign?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
