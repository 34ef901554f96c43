/*
 * Models the export lifecycle as a closed set of states: Idle, Progress, Stopped, Error and
 * Success. Error and Success implement Parcelable by hand, each with a static CREATOR. In each of
 * them, the creator has to read fields in exactly the order writeToParcel wrote them. Success
 * delegates each video record to ExportedVideo's own parcel code.
 */
package app.export

import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

sealed class ExportState {

    object Idle : ExportState()

    data class Progress(
        val preview: Uri,
        val audioUri: Uri?,
        val percentage: Int,
    ) : ExportState() {
        /**
         * Starts a Progress at 0 percent with no audio, from only the preview Uri.
         */
        constructor(
            preview: Uri,
        ) : this(
            preview = preview,
            audioUri = null,
            percentage = 0,
        )
    }

    /**
     * A Stopped made without arguments records CANCEL as its reason.
     */
    data class Stopped(
        val reason: ExportStopMode = ExportStopMode.CANCEL
    ) : ExportState()

    data class Error(val type: Int) : ExportState(), Parcelable {

        override fun describeContents(): Int = 0

        // The error type travels through the parcel by its name.
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(ExportPlayerFactory.errorName(type))
        }

        class ErrorCreator : Parcelable.Creator<Error> {
            /**
             * Turns the name back into an int through ExportPlayerFactory, so errorValueOf has to
             * invert errorName for the type to survive a round trip.
             */
            override fun createFromParcel(p: Parcel): Error =
                Error(ExportPlayerFactory.errorValueOf(p.readString()))

            override fun newArray(size: Int): Array<Error?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Error> = ErrorCreator()
        }

        /**
         * Prints the readable error name instead of the raw int.
         */
        override fun toString() = "Error(type=${ExportPlayerFactory.errorToString(type)})"
    }

    data class Success(
        val videoList: List<ExportedVideo>,
        val preview: Uri,
        val metaUri: Uri,
        val additionalExportData: Bundle,
    ) : ExportState(), Parcelable {

        override fun describeContents(): Int = 0

        /**
         * Order is count, videos, preview, metaUri, bundle. Videos are written inline rather than
         * with writeParcelable, so no class name precedes them. For example, two videos give the
         * int 2 followed by two ExportedVideo records.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(videoList.size)
            for (video in videoList) {
                video.writeToParcel(out, flags)
            }
            out.writeParcelable(preview, flags)
            out.writeParcelable(metaUri, flags)
            out.writeBundle(additionalExportData)
        }

        class SuccessCreator : Parcelable.Creator<Success> {
            override fun createFromParcel(p: Parcel): Success {
                // The count comes first, so it sizes the list and tells repeat how many video
                // records to read.
                val size = p.readInt()
                val videoList = ArrayList<ExportedVideo>(size)
                repeat(size) {
                    videoList.add(ExportedVideo.CREATOR.createFromParcel(p))
                }
                // The !! calls throw if a Uri or the bundle reads back as null.
                return Success(
                    videoList = videoList,
                    preview = p.readParcelable<Uri>(Success::class.java.classLoader)!!,
                    metaUri = p.readParcelable<Uri>(Success::class.java.classLoader)!!,
                    additionalExportData = p.readBundle(Success::class.java.classLoader)!!,
                )
            }

            override fun newArray(size: Int): Array<Success?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Success> = SuccessCreator()
        }
    }
}
