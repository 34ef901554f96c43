package ly.img.android.pesdk.utils

import android.animation.TypeEvaluator

/** Animates between two numbers of any kind, giving the value between them as a Double. */
class NumberEvaluator : TypeEvaluator<Number> {
    override fun evaluate(fraction: Float, startValue: Number, endValue: Number): Double =
        startValue.toDouble() + (endValue.toDouble() - startValue.toDouble()) * fraction
}
