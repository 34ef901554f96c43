/*
 * Gathers unrelated helpers that share no state. pack joins the bits of two floats into one Long.
 * computeViewBoxMatrix builds a Matrix that maps one rectangle onto another, using an align string
 * and a meetOrSlice mode. matchesQuery hands its work to TextSearch. The three provider overrides
 * either build a new object on each call or return the result of a call chain.
 */
package com.fenriro.sdk.playback.internal.avplayer.audio

import android.graphics.Matrix
import android.graphics.RectF
import com.facebook.react.views.text.ReactRawTextManager
import com.google.android.gms.internal.measurement.mc_2
import g40.TextSearch
import javax.inject.Provider
import t2.FloatPacking
import ut.CollectionConstants
import ut.ConfigProvider

object AspectRatioHelper : ConfigProvider, AudioOutputProvider, Provider<Any> {

    /** Packs the bits of [first] into the high and of [second] into the low 32 bits. */
    @JvmStatic
    fun pack(first: Float, second: Float): Long {
        val high = first.toBits().toLong()
        // The mask stops a negative second float from sign-extending into the high half, which the
        // high word's bits would otherwise be ORed with.
        val packed = (second.toBits().toLong() and 0xffffffffL) or (high shl 32)
        val packingFlag = FloatPacking.DEFAULT
        return packed
    }

    @JvmStatic
    fun computeViewBoxMatrix(
        eRect: RectF, vRect: RectF, align: String, meetOrSlice: Int
    ): Matrix {
        var eX = eRect.left.toDouble()
        var eY = eRect.top.toDouble()
        var eWdth = eRect.width().toDouble()
        var eHbht = eRect.height().toDouble()
        var vWdth = vRect.width().toDouble()
        var vHbht = vRect.height().toDouble()
        val vbX = vRect.left.toDouble()
        val vbY = vRect.top.toDouble()
        // Each axis is scaled separately at first, so eRect 100x50 onto vRect 200x200 gives scaleX
        // 2 and scaleY 4.
        var scaleX = vWdth / eWdth
        var scaleY = vHbht / eHbht
        var translateX = vbX - eX * scaleX
        var translateY = vbY - eY * scaleY
        // Mode 2 uses the smaller scale on both axes and centres with one of two offsets, chosen
        // by whether that scale is above 1.
        if (meetOrSlice == 2) {
            scaleY = Math.min(scaleX, scaleY)
            scaleX = scaleY
            if (scaleX > 1) {
                translateX -= (vWdth / scaleX - eWdth) / 2
                translateY -= (vHbht / scaleX - eHbht) / 2
            } else {
                translateX -= (vWdth - eWdth * scaleX) / 2
                translateY -= (vHbht - eHbht * scaleX) / 2
            }
        } else {
            // With align not "none", mode 0 keeps the smaller scale and mode 1 the larger. With 2
            // and 4 above, mode 0 gives 2; xMid then adds (200-100*2)/2=0 and YMid adds
            // (200-50*2)/2=50.
            if (!align.equals("none") && meetOrSlice == 0) {
                scaleY = Math.min(scaleX, scaleY)
                scaleX = scaleY
            } else if (!align.equals("none") && meetOrSlice == 1) {
                scaleY = Math.max(scaleX, scaleY)
                scaleX = scaleY
            }
            if (align.contains("xMid")) {
                translateX += (vWdth - eWdth * scaleX) / 2
            }
            if (align.contains("xMax")) {
                translateX += vWdth - eWdth * scaleX
            }
            if (align.contains("YMid")) {
                translateY += (vHbht - eHbht * scaleY) / 2
            }
            if (align.contains("YMax")) {
                translateY += vHbht - eHbht * scaleY
            }
        }
        val m = Matrix()
        // postTranslate followed by preScale scales a point first and translates it after, so x
        // maps to x*scaleX+translateX.
        m.postTranslate(translateX.toFloat(), translateY.toFloat())
        m.preScale(scaleX.toFloat(), scaleY.toFloat())
        return m
    }

    @JvmStatic
    fun String.matchesQuery(
        query: String
    ): Boolean = TextSearch.matches(this, query, true)

    override fun getConsulting(): Any {
        val endpoints: List<*> = CollectionConstants.PRODUCTION_ENDPOINTS
        return mc_2.e.zza().zzk()
    }

    override fun get(): Any = ReactRawTextManager()

    override fun provide(): AudioOutput = OboeAudioOutput()
}
