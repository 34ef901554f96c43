/*
 * Defines a fixed set of object-editor actions. Each is a subclass with no fields of its own that
 * passes a theme icon attribute, a title string and a category to TimelineEffectAction. Every
 * subclass parcels the same way: it writes the int 1, and its CREATOR reads that int, discards it
 * and builds a new instance. Because all subclasses write identical bytes, the reader must use the
 * matching CREATOR, since the parcel alone does not say which action it was.
 */
package editor4

import android.os.Parcel
import android.os.Parcelable
import app.editor2.TimelineEffectAction
import com.misavia.learning.R

/**
 * The arguments are forwarded unchanged, and the class is sealed, so a when over it can cover the
 * six subclasses exhaustively.
 */
sealed class ObjectEditorItem(icon: Int, title: Int, category: Int) :
    TimelineEffectAction(icon, title, category) {

    /**
     * Category 1, like StickerItem and CaptionsItem.
     */
    class TextItem : ObjectEditorItem(
        R.attr.object_editor_icon_text,
        R.string.action_add_text_effect,
        1
    ) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The value is the same for every subclass and is never interpreted on read.
            out.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<TextItem> {
            override fun createFromParcel(parcel: Parcel): TextItem? {
                // The read consumes the written int, so any later value in the same parcel starts
                // at the right position.
                parcel.readInt()
                // A new instance is returned on every read.
                return TextItem()!!
            }

            override fun newArray(size: Int): Array<TextItem?> {
                // Returns nulls of the requested size, which the caller fills.
                return arrayOfNulls<TextItem?>(size)!!
            }

        }
    }

    /**
     * Category 1, with the same one-int parcel format as TextItem.
     */
    class StickerItem : ObjectEditorItem(
        R.attr.object_editor_icon_sticker,
        R.string.action_add_sticker_effect,
        1
    ) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<StickerItem> {
            override fun createFromParcel(parcel: Parcel): StickerItem? {
                parcel.readInt()
                // The discarded read above still has to stay paired with the single write.
                return StickerItem()!!
            }

            override fun newArray(size: Int): Array<StickerItem?> {
                return arrayOfNulls<StickerItem?>(size)!!
            }

        }
    }

    /**
     * Category 2, like EditItem and StyleItem.
     */
    class DeleteItem : ObjectEditorItem(
        R.attr.object_editor_icon_delete,
        R.string.action_delete,
        2
    ) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<DeleteItem> {
            override fun createFromParcel(parcel: Parcel): DeleteItem? {
                parcel.readInt()
                // The int is read and discarded, then a new DeleteItem is built.
                return DeleteItem()!!
            }

            override fun newArray(size: Int): Array<DeleteItem?> {
                return arrayOfNulls<DeleteItem?>(size)!!
            }

        }
    }

    /**
     * Category 2, with no state beyond what the base class holds.
     */
    class EditItem : ObjectEditorItem(
        R.attr.object_editor_icon_edit,
        R.string.action_edit,
        2
    ) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<EditItem> {
            override fun createFromParcel(parcel: Parcel): EditItem? {
                parcel.readInt()
                // The int is read and discarded, then a new EditItem is built.
                return EditItem()!!
            }

            override fun newArray(size: Int): Array<EditItem?> {
                return arrayOfNulls<EditItem?>(size)!!
            }

        }
    }

    /**
     * Category 1, with its icon taken from a theme attribute.
     */
    class CaptionsItem : ObjectEditorItem(
        R.attr.object_editor_icon_recreate_captions,
        R.string.action_captions,
        1
    ) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<CaptionsItem> {
            override fun createFromParcel(parcel: Parcel): CaptionsItem? {
                parcel.readInt()
                // The int is read and discarded, then a new CaptionsItem is built.
                return CaptionsItem()!!
            }

            override fun newArray(size: Int): Array<CaptionsItem?> {
                return arrayOfNulls<CaptionsItem?>(size)!!
            }

        }
    }

    /**
     * Category 2, the last action defined.
     */
    class StyleItem : ObjectEditorItem(
        R.attr.object_editor_icon_style,
        R.string.action_style,
        2
    ) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<StyleItem> {
            override fun createFromParcel(parcel: Parcel): StyleItem? {
                parcel.readInt()
                // The int is read and discarded, then a new StyleItem is built.
                return StyleItem()!!
            }

            override fun newArray(size: Int): Array<StyleItem?> {
                // Array slots start as null, like those of every other subclass's CREATOR.
                return arrayOfNulls<StyleItem?>(size)!!
            }

        }
    }
}
