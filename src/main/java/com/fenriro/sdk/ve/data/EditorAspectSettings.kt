/*
 * Models the editor's aspect-ratio choices as a sealed set. Original and Free are mutable classes
 * whose starting ratio comes from an AspectRatioProvider resolved through Koin, and the remaining
 * variants are singletons with constant ratios. Original can replace its ratio with one measured
 * from video metadata, and Free takes a ratio set directly. Every variant writes one placeholder
 * int to a Parcel, and its creator reads that int back. Unparceling therefore yields the same
 * singleton, or a new Original or Free that starts again from the provider's ratio. Koin must be
 * started before Original or Free is constructed.
 */
package com.fenriro.sdk.ve.data

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import app.background.AspectRatioProvider
import app.effects.ui.VideoMetadataReader
import app.video.resolution.VideoRecordRange

import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.ve.data.aspect.AspectSettings

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Keep
sealed class EditorAspectSettings: AspectSettings {

    @Keep
    class Original : EditorAspectSettings, KoinComponent {

        private val appContext: Context by inject() //app context

        /**
         * Injected lazily, but resolved during construction because the aspectRatio initializer
         * below calls provide().
         */
        private val defaultAspectRatioProvider: AspectRatioProvider by inject()

        /**
         * The secondary constructor overwrites this value only after the no-arg constructor has
         * run, so provide() is called even when an explicit ratio is passed.
         */
        override var aspectRatio = defaultAspectRatioProvider.provide()
            private set

        constructor() : super()

        constructor(aspectRatio: AspectRatio) : this() {
            this.aspectRatio = aspectRatio
        }

        override fun describeContents(): Int = 0

        /**
         * Replaces the ratio with the displayed width over height of the first range's source
         * video. An empty list falls back to Uri.EMPTY. If VideoMetadataReader.create returns
         * null, the current ratio is kept.
         */
        fun setVideoRanges(videoRanges: List<VideoRecordRange>) {
            val uri = videoRanges.firstOrNull()?.sourceUri ?: Uri.EMPTY
            val mediaReader = VideoMetadataReader.create(appContext, uri) ?: return
            // use closes the reader once the dimensions are read, including when a getter throws.
            val (width, height) = mediaReader.use {
                val rotation = mediaReader.getRotation()
                // a rotated video shows its frame sideways, so its dimensions swap
                if (rotation == 90 || rotation == 270) {
                    mediaReader.getHeight() to mediaReader.getWidth()
                } else {
                    mediaReader.getWidth() to mediaReader.getHeight()
                }
            }
            // For example, a 1920x1080 video with rotation 90 becomes 1080 and 1920, giving
            // 0.5625. A height of 0 gives Infinity, or NaN when the width is also 0, and the guard
            // below then leaves the previous ratio untouched.
            val ratio = width.toDouble() / height
            if (!ratio.isInfinite() && !ratio.isNaN()) {
                aspectRatio = AspectRatio(ratio)
            }
        }

        /**
         * Only the placeholder is written, not the ratio, so a measured ratio does not survive
         * parceling.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun toString(): String {
            return "Original($aspectRatio)"
        }

        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
         * unmarshalling looks up.
         */
        companion object CREATOR : Parcelable.Creator<Original> {
            override fun createFromParcel(parcel: Parcel): Original {
                // Consuming the one int that writeToParcel wrote keeps the parcel position aligned
                // for whatever is read next.
                parcel.readInt()//read dummy data
                return Original()
            }

            override fun newArray(size: Int): Array<Original?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Keep
    class Free : EditorAspectSettings, KoinComponent {

        private val defaultAspectRatioProvider: AspectRatioProvider by inject()

        /**
         * Same injected default as Original. After construction, setAspect is the only way this
         * value changes.
         */
        override var aspectRatio = defaultAspectRatioProvider.provide()
            private set

        constructor() : super()

        constructor(aspectRatio: AspectRatio) : this() {
            this.aspectRatio = aspectRatio
        }

        override fun describeContents(): Int = 0

        /**
         * Accepts any AspectRatio as given; no range check is made here.
         */
        fun setAspect(aspectRatio: AspectRatio) {
            this.aspectRatio = aspectRatio
        }

        /**
         * The ratio set through setAspect is not written, so createFromParcel returns a Free
         * holding the provider's default.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun toString(): String {
            return "Free($aspectRatio)"
        }

        companion object CREATOR : Parcelable.Creator<Free> {
            override fun createFromParcel(parcel: Parcel): Free {
                parcel.readInt()//read dummy data
                return Free()
            }

            override fun newArray(size: Int): Array<Free?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Keep
    object Custom : EditorAspectSettings() {

        /**
         * 0.5625 is the same value as 9/16.0 used by _9_16, but this object is a separate instance
         * with its own toString.
         */
        override val aspectRatio = AspectRatio(0.5625)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int = 0

        override fun toString(): String {
            return "Custom"
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Custom> {
            override fun createFromParcel(parcel: Parcel): Custom {
                parcel.readInt()//read dummy data
                // Returning the object itself keeps identity and equality checks against Custom
                // valid after unparceling.
                return Custom
            }

            override fun newArray(size: Int): Array<Custom?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Keep
    object _1_1 : EditorAspectSettings() {

        override val aspectRatio = AspectRatio(1.0)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int = 0

        override fun toString(): String {
            return "1/1"
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<_1_1> {
            override fun createFromParcel(parcel: Parcel): _1_1 {
                parcel.readInt()//read dummy data
                return _1_1
            }

            override fun newArray(size: Int): Array<_1_1?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Keep
    object _16_9 : EditorAspectSettings() {

        /**
         * The .0 forces floating-point division: 16 / 9 in Int arithmetic would be 1, while 16 /
         * 9.0 is about 1.778.
         */
        override val aspectRatio = AspectRatio(16 / 9.0)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int = 0

        override fun toString(): String {
            return "16/9"
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<_16_9> {
            override fun createFromParcel(parcel: Parcel): _16_9 {
                parcel.readInt()//read dummy data
                return _16_9
            }

            override fun newArray(size: Int): Array<_16_9?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Keep
    object _3_4 : EditorAspectSettings() {

        /**
         * Written as a literal width over height, so a 3:4 frame is taller than it is wide.
         */
        override val aspectRatio = AspectRatio(0.75)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int = 0

        override fun toString(): String {
            return "3/4"
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<_3_4> {
            override fun createFromParcel(parcel: Parcel): _3_4 {
                parcel.readInt()//read dummy data
                return _3_4
            }

            override fun newArray(size: Int): Array<_3_4?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Keep
    object _9_16 : EditorAspectSettings() {

        /**
         * 9 / 16.0 is 0.5625, the inverse of _16_9.
         */
        override val aspectRatio = AspectRatio(9 / 16.0)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int = 0

        override fun toString(): String {
            return "9/16"
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<_9_16> {
            override fun createFromParcel(parcel: Parcel): _9_16 {
                parcel.readInt()//read dummy data
                return _9_16
            }

            override fun newArray(size: Int): Array<_9_16?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Keep
    object _4_5 : EditorAspectSettings() {
        /**
         * 4 divided by 5 is 0.8, a portrait ratio.
         */
        override val aspectRatio = AspectRatio(0.8)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int = 0

        override fun toString(): String {
            return "4/5"
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<_4_5> {
            override fun createFromParcel(parcel: Parcel): _4_5 {
                parcel.readInt()//read dummy data
                return _4_5
            }

            override fun newArray(size: Int): Array<_4_5?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Keep
    object _4_3 : EditorAspectSettings() {
        /**
         * 4 / 3.0 is about 1.333; the .0 again avoids Int division, which would yield 1.
         */
        override val aspectRatio = AspectRatio(4 / 3.0)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int = 0

        override fun toString(): String {
            return "4/3"
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<_4_3> {
            override fun createFromParcel(parcel: Parcel): _4_3 {
                parcel.readInt()//read dummy data
                return _4_3
            }

            override fun newArray(size: Int): Array<_4_3?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * An empty companion object still gives the type a Companion instance that extension members
     * can be declared on.
     */
    companion object
}
