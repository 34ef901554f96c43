/*
 * Defines the fixed set of actions for the music editor timeline, each a stateless subclass. Each
 * subclass passes an icon theme attribute, a string resource and a numeric category to
 * TimelineEffectAction. Each also implements Parcelable by writing a single marker int, which its
 * Creator reads and discards before building a fresh instance. Because no fields are written, a
 * parceled action carries only its type. The CREATOR field on each class is what Android's
 * Parcelable machinery looks up to rebuild it.
 */
package app.zenteto

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.misavia.learning.R
import app.editor2.TimelineEffectAction

/**
 * Set of actions offered on the music editor timeline.
 */
sealed class ZenteToAction(
    itemTitle: Int,
    @StringRes itemName: Int,
    category: Int
) : TimelineEffectAction(itemTitle, itemName, category) {

    /**
     * Category 1 is shared by the three "add" actions: track, voice recording and effect.
     */
    class AddTrackAction : ZenteToAction(
        itemTitle = R.attr.music_editor_icon_tracks,
        itemName = R.string.action_add_music_track,
        category = 1
    ) {
        /**
         * Wraps the base description with the action kind, so log output shows which action it is.
         */
        override fun toString() = "AddTrack(${super.toString()})"

        /**
         * Returns 0 because no file descriptors or other special objects are written to the
         * parcel.
         */
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Only a marker int is written; the action has no state of its own to save.
            out.writeInt(1)
        }

        class AddTrackCreator : Parcelable.Creator<AddTrackAction> {
            /**
             * The marker is read only to advance the parcel and is then discarded, so each
             * unparceled action is a newly built instance.
             */
            override fun createFromParcel(parcel: Parcel) = parcel.readInt().run { AddTrackAction() }
            override fun newArray(size: Int): Array<AddTrackAction?> = arrayOfNulls(size)
        }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AddTrackAction> = AddTrackCreator()
        }
    }

    /**
     * Parcels exactly like AddTrackAction, differing only in its icon attribute, name and
     * description label.
     */
    class AddVoiceRecordingAction : ZenteToAction(
        itemTitle = R.attr.music_editor_icon_track_recording,
        itemName = R.string.action_add_voice_recording,
        category= 1
    ) {
        override fun toString() = "AddVoiceRecording(${super.toString()})"

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        class AddVoiceRecordingCreator : Parcelable.Creator<AddVoiceRecordingAction> {
            /**
             * Reads and ignores the marker, then builds a new voice-recording action.
             */
            override fun createFromParcel(parcel: Parcel) = parcel.readInt().run { AddVoiceRecordingAction() }
            override fun newArray(size: Int): Array<AddVoiceRecordingAction?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AddVoiceRecordingAction> = AddVoiceRecordingCreator()
        }
    }

    /**
     * Third member of category 1; its icon attribute and name differ from the other add actions.
     */
    class AddEffectAction : ZenteToAction(
        itemTitle = R.attr.music_editor_icon_effects,
        itemName = R.string.action_add_music_effect,
        category= 1
    ) {
        override fun toString() = "AddEffect(${super.toString()})"

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        class AddEffectCreator : Parcelable.Creator<AddEffectAction> {
            /**
             * Reads and ignores the marker, then builds a new add-effect action.
             */
            override fun createFromParcel(parcel: Parcel) = parcel.readInt().run { AddEffectAction() }
            override fun newArray(size: Int): Array<AddEffectAction?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AddEffectAction> = AddEffectCreator()
        }
    }

    /**
     * Category 2 groups this action with EffectsAction and DeleteAction.
     */
    class EditAction : ZenteToAction(
        itemTitle = R.attr.music_editor_icon_track_edit,
        itemName = R.string.action_edit,
        category= 2
    ) {
        override fun toString() = "Edit(${super.toString()})"

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        class EditCreator : Parcelable.Creator<EditAction> {
            /**
             * Reads and ignores the marker, then builds a new edit action.
             */
            override fun createFromParcel(parcel: Parcel) = parcel.readInt().run { EditAction() }
            override fun newArray(size: Int): Array<EditAction?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<EditAction> = EditCreator()
        }
    }

    /**
     * The only action in category 3.
     */
    class VolumeAction : ZenteToAction(
        itemTitle = R.attr.music_editor_icon_track_volume,
        itemName = R.string.action_volume,
        category= 3
    ) {
        override fun toString() = "Volume(${super.toString()})"

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        class VolumeCreator : Parcelable.Creator<VolumeAction> {
            /**
             * Reads and ignores the marker, then builds a new volume action.
             */
            override fun createFromParcel(parcel: Parcel) = parcel.readInt().run { VolumeAction() }
            override fun newArray(size: Int): Array<VolumeAction?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<VolumeAction> = VolumeCreator()
        }
    }

    /**
     * Category 2, alongside EditAction and DeleteAction, using the track effects icon attribute.
     */
    class EffectsAction : ZenteToAction(
        itemTitle = R.attr.music_editor_icon_track_effects,
        itemName = R.string.action_effects,
        category= 2
    ) {
        override fun toString() = "Effects(${super.toString()})"

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        class EffectsCreator : Parcelable.Creator<EffectsAction> {
            /**
             * Reads and ignores the marker, then builds a new effects action.
             */
            override fun createFromParcel(parcel: Parcel) = parcel.readInt().run { EffectsAction() }
            override fun newArray(size: Int): Array<EffectsAction?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<EffectsAction> = EffectsCreator()
        }
    }

    /**
     * Last member of category 2; like the others, it carries no data beyond its type.
     */
    class DeleteAction : ZenteToAction(
        itemTitle = R.attr.music_editor_icon_track_delete,
        itemName = R.string.action_delete,
        category= 2
    ) {
        override fun toString() = "Delete(${super.toString()})"

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        class DeleteCreator : Parcelable.Creator<DeleteAction> {
            /**
             * Reads and ignores the marker, then builds a new delete action.
             */
            override fun createFromParcel(parcel: Parcel) = parcel.readInt().run { DeleteAction() }
            override fun newArray(size: Int): Array<DeleteAction?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DeleteAction> = DeleteCreator()
        }
    }
}
