/*
 * Defines blur editor actions as stateless, parcelable tools: each nested tool passes a fixed icon
 * attribute, title string and step value to TimelineEffectAction and keeps no fields of its own.
 * Writing to a parcel stores one placeholder int that the matching CREATOR reads back and discards
 * before building a fresh instance, so each tool's writer and reader must stay in step.
 */
package app.blur.tools

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import app.editor2.TimelineEffectAction

/**
 * The three constructor values are forwarded unchanged to TimelineEffectAction; each subclass
 * fixes them, so callers never supply them.
 */
sealed class BlurTool(
    iconAttrId: Int,
    titleResId: Int,
    firstStepTitleResId: Int
) : TimelineEffectAction(iconAttrId, titleResId, firstStepTitleResId) {
    class CircleBlurTool : BlurTool(
        R.attr.blur_editor_icon_circle,
        R.string.action_add_blur_effect_circle,
        1
    ) {


        override fun describeContents(): Int {
            return 0
        }

        /**
         * The parcel carries no fields besides this int, which createFromParcel reads and drops;
         * adding a field here means adding a matching read there.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CircleBlurTool> =
                object : Parcelable.Creator<CircleBlurTool> {
                    // Reads the placeholder int to keep the parcel position in step, then returns
                    // a new instance because the tool has no state to restore.
                    override fun createFromParcel(parcel: Parcel): CircleBlurTool {
                        parcel.readInt()
                        return CircleBlurTool()
                    }

                    override fun newArray(size: Int): Array<CircleBlurTool?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    class SquareBlurTool : BlurTool(
        R.attr.blur_editor_icon_square,
        R.string.action_add_blur_effect_square,
        1
    ) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SquareBlurTool> =
                object : Parcelable.Creator<SquareBlurTool> {
                    override fun createFromParcel(parcel: Parcel): SquareBlurTool {
                        parcel.readInt()
                        return SquareBlurTool()
                    }

                    override fun newArray(size: Int): Array<SquareBlurTool?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * Unlike the circle and square tools, this one uses R.string.action_delete and passes 2 as its
     * third value.
     */
    class DeleteBlurTool : BlurTool(
        R.attr.blur_editor_icon_delete,
        R.string.action_delete,
        2
    ) {


        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DeleteBlurTool> =
                object : Parcelable.Creator<DeleteBlurTool> {
                    override fun createFromParcel(parcel: Parcel): DeleteBlurTool {
                        parcel.readInt()
                        return DeleteBlurTool()
                    }

                    override fun newArray(size: Int): Array<DeleteBlurTool?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }
}
