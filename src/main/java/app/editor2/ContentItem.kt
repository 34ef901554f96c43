/*
 * Models the interactive items that can be placed on a video and lets each one pass through an
 * Android Parcel. Each subclass fixes its InteractionType, writes its own fields in a fixed order
 * and reads them back in that same order through its CREATOR. No subclass marker is written among
 * the fields, so the reading side must use the CREATOR of the class that wrote them. Question and
 * Quiz carry optional appearance settings behind a presence flag, while Poll and Interest pass
 * null.
 */
package app.editor2

import android.os.Parcel
import android.os.Parcelable
import app.editor.interaction.InteractionOnVideoAppearanceParams as AppearanceParams
import kotlinx.parcelize.parcelableCreator

/**
 * Each subclass sets type itself, so callers never choose it; appearance is open so Question and
 * Quiz can expose their own constructor value.
 */
sealed class ContentItem(
    val type: InteractionType,
    open val appearance: AppearanceParams?
) : Parcelable {

    data class Question(
        val question: String = "",
        override val appearance: AppearanceParams? = null
    ) : ContentItem(InteractionType.QUESTION, appearance) {

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(question)
            // Writes 0 or 1 before the appearance so the reader knows whether appearance fields
            // follow.
            if (appearance == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                appearance.writeToParcel(out, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        internal class QuestionItemCreator : Parcelable.Creator<Question> {
            override fun createFromParcel(parcel: Parcel): Question {
                // Reads in write order: the question string, then the flag, then appearance only
                // when the flag is nonzero.
                return Question(
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) { null } else { parcelableCreator<AppearanceParams>().createFromParcel(parcel) }
                )
            }

            override fun newArray(size: Int): Array<Question?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Question> = QuestionItemCreator()
        }
    }

    data class Poll(
        val question: String,
        val positiveAnswer: String,
        val negativeAnswer: String
    ) : ContentItem(InteractionType.POLL, null) {

        /**
         * Poll writes just its three strings, in the order createFromParcel reads them back.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(question)
            out.writeString(positiveAnswer)
            out.writeString(negativeAnswer)
        }

        override fun describeContents(): Int {
            return 0
        }

        internal class PollItemCreator : Parcelable.Creator<Poll> {
            override fun createFromParcel(parcel: Parcel): Poll {
                return Poll(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Poll?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Poll> = PollItemCreator()
        }

        /**
         * Gives Poll an all-empty instance, as the other subclasses get from their defaults.
         */
        constructor() : this("", "", "")
    }

    data class Quiz(
        val question: String = "",
        val answers: List<QuizOption> = emptyList(),
        override val appearance: AppearanceParams? = null
    ): ContentItem(InteractionType.QUIZ, appearance) {

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(question)
            // The answer count goes before the options so the reader knows how many to read; for
            // example, two options with appearance write question, 2, option, option, 1,
            // appearance.
            out.writeInt(answers.size)
            for (option in answers) {
                option.writeToParcel(out, flags)
            }
            if (appearance == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                appearance.writeToParcel(out, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        internal class QuizItemCreator : Parcelable.Creator<Quiz> {
            override fun createFromParcel(parcel: Parcel): Quiz {
                val question = parcel.readString()!!
                val size = parcel.readInt()
                val answers = ArrayList<QuizOption>(size)
                // QuizOption.CREATOR reads each option in list order, consuming exactly what that
                // option's writeToParcel wrote.
                for (index in 0 until size) {
                    answers.add(QuizOption.CREATOR.createFromParcel(parcel))
                }
                return Quiz(
                    question,
                    answers,
                    if (parcel.readInt() == 0) { null } else { parcelableCreator<AppearanceParams>().createFromParcel(parcel) }
                )
            }

            override fun newArray(size: Int): Array<Quiz?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Quiz> = QuizItemCreator()
        }
    }

    data class Interest(val interestData: InterestData) : ContentItem(
        InteractionType.INTEREST,
        null
    ) {

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Interest adds nothing of its own, so its parcel holds exactly the fields of
            // InterestData.
            interestData.writeToParcel(out, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        internal class InterestItemCreator : Parcelable.Creator<Interest> {
            override fun createFromParcel(parcel: Parcel): Interest {
                return Interest(InterestData.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<Interest?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Interest> = InterestItemCreator()
        }
    }

}
