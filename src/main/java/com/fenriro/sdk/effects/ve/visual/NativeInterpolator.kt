/*
 * Evaluates eased float animations in native code. Each public function only forwards the
 * parameters' packed ByteBuffer, plus time, start and finish, to a private external function of
 * the same name. The object's initializer loads the library, so the first use of any function
 * triggers the load, and a missing library fails at that first call.
 */
package com.fenriro.sdk.effects.ve.visual

import com.fenriro.sdk.core.effects.BNBValuesAnimatorParameters
import java.nio.ByteBuffer

/**
 * Calls the interpolation functions of the native library native-ve-effects-sdk.
 */
internal object NativeInterpolator {

    /**
     * Runs once, when the object is first accessed. The external functions below can resolve only
     * after this load has succeeded.
     */
    init {
        System.loadLibrary("native-ve-effects-sdk")
    }

    /**
     * The same-named overload that takes a ByteBuffer is the native one. Kotlin picks the overload
     * by parameter type, so this wrapper does not call itself. The same pattern applies to all six
     * pairs.
     */
    fun animatedFloatLinearEaseInOut(
        params: BNBValuesAnimatorParameters,
        time: Float,
        start: Float,
        finish: Float
    ): Float = animatedFloatLinearEaseInOut(params.packed, time, start, finish)

    fun animatedFloatQuadEaseInOut(
        params: BNBValuesAnimatorParameters,
        time: Float,
        start: Float,
        finish: Float
    ): Float = animatedFloatQuadEaseInOut(params.packed, time, start, finish)

    fun animatedFloatSineEaseIn(
        params: BNBValuesAnimatorParameters,
        time: Float,
        start: Float,
        finish: Float
    ): Float = animatedFloatSineEaseIn(params.packed, time, start, finish)

    fun animatedFloatSineEaseOut(
        params: BNBValuesAnimatorParameters,
        time: Float,
        start: Float,
        finish: Float
    ): Float = animatedFloatSineEaseOut(params.packed, time, start, finish)

    fun animatedFloatExpoEaseIn(
        params: BNBValuesAnimatorParameters,
        time: Float,
        start: Float,
        finish: Float
    ): Float = animatedFloatExpoEaseIn(params.packed, time, start, finish)

    fun animatedFloatExpoEaseInOut(
        params: BNBValuesAnimatorParameters,
        time: Float,
        start: Float,
        finish: Float
    ): Float = animatedFloatExpoEaseInOut(params.packed, time, start, finish)

    /**
     * Bound at call time to a native function in the loaded library; its parameter and return
     * types here must match what the native side expects.
     */
    private external fun animatedFloatLinearEaseInOut(
        params: ByteBuffer,
        time: Float,
        start: Float,
        finish: Float
    ): Float

    private external fun animatedFloatQuadEaseInOut(
        params: ByteBuffer,
        time: Float,
        start: Float,
        finish: Float
    ): Float

    private external fun animatedFloatSineEaseIn(
        params: ByteBuffer,
        time: Float,
        start: Float,
        finish: Float
    ): Float

    private external fun animatedFloatSineEaseOut(
        params: ByteBuffer,
        time: Float,
        start: Float,
        finish: Float
    ): Float

    private external fun animatedFloatExpoEaseIn(
        params: ByteBuffer,
        time: Float,
        start: Float,
        finish: Float
    ): Float

    private external fun animatedFloatExpoEaseInOut(
        params: ByteBuffer,
        time: Float,
        start: Float,
        finish: Float
    ): Float
}
