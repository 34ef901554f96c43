/*
 * An image view whose image and background setters do nothing while permanentState is true, so
 * whatever was shown before it was turned on stays on screen.
 */
package com.fenriro.sdk.core.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class PermanentImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs, 0) {

    /**
     * Only the four overridden setters check this flag. Other paths, such as setImageURI or
     * setBackground, still change the view.
     */
    var permanentState: Boolean = false

    @SuppressLint("MissingSuperCall")
    override fun setImageResource(resId: Int) {
        if (!permanentState) {
            super.setImageResource(resId)
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun setImageDrawable(drawable: Drawable?) {
        if (!permanentState) {
            super.setImageDrawable(drawable)
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun setImageBitmap(bm: Bitmap?) {
        if (!permanentState) {
            super.setImageBitmap(bm)
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun setBackgroundResource(resId: Int) {
        if (!permanentState) {
            super.setBackgroundResource(resId)
        }
    }
}
