/*
 * A quiz answer with its id, text and selection flag, parcelled as a long, a string and an int, in
 * that order.
 */
package app.editor2

import android.os.Parcel
import android.os.Parcelable

data class QuizOption(
    val quizId: Long,
    val text: String,
    val selected: Boolean
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(quizId)
        out.writeString(text)
        out.writeInt(if (selected) 1 else 0)
    }

    override fun toString(): String {
        return "QuizData(id=$quizId, text=$text, isSelected=$selected)"
    }

    companion object {
        @JvmField
        val CREATOR = QuizOptionCreator()
    }

    class QuizOptionCreator : Parcelable.Creator<QuizOption> {
        override fun createFromParcel(parcel: Parcel): QuizOption {
            // Reads in write order. A null text fails the non-null assertion, and any non-zero int
            // means selected.
            return QuizOption(parcel.readLong(), parcel.readString()!!, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<QuizOption?> {
            return arrayOfNulls(size)
        }
    }
}
