/*
 * An exact fraction of two longs, always kept reduced and with a positive denominator, so equals
 * and hashCode can compare fields directly.
 */
package app.background

import org.apache.commons.math3.exception.MathArithmeticException
import org.apache.commons.math3.exception.util.LocalizedFormats
import org.apache.commons.math3.util.ArithmeticUtils
import kotlin.math.abs

class Rational(numerator: Long = 0, denominator: Long = 1) : Number(), Comparable<Rational> {
    val numerator: Long
    val denominator: Long

    /**
     * Reduces by the gcd and moves the sign to the numerator. For example, (2, -4) has gcd 2 and
     * becomes (-1, 2), and (0, 5) becomes (0, 1).
     */
    init {
        require(denominator != 0L)
        val gcd = ArithmeticUtils.gcd(numerator, denominator)
        val sign = if (denominator < 0L) -1 else 1
        this.numerator = numerator / gcd * sign
        this.denominator = denominator / gcd * sign
    }

    /**
     * Compares the double values, so two fractions too close for a double to tell apart compare as
     * equal.
     */
    override fun compareTo(other: Rational): Int {
        return toDouble().compareTo(other.toDouble())
    }

    fun subtract(other: Rational): Rational {
        return add(Rational(-other.numerator, other.denominator))
    }

    fun add(other: Rational): Rational {
        val s1 = numerator
        val s2 = other.numerator

        // A zero operand returns the other operand as it is, without building a new object.
        if (s1 == 0L) {
            return other
        } else if (s2 == 0L) {
            return this
        }

        val g1 = ArithmeticUtils.gcd(s1, s2)

        val d1 = denominator
        val d2 = other.denominator
        val g2 = ArithmeticUtils.gcd(d1, d2)

        // Takes out the gcd of the numerators and scales them to the lcm of the denominators. For
        // example, 1/4 + 1/6 gives g2 = 2, n = 1*3 + 1*2 = 5 and d = 12, so the result is 5/12.
        val n = (s1 / g1 * (d2 / g2) + s2 / g1 * (d1 / g2))

        // Least common multiple of the denominators
        val d = if (d1 == 0L || d2 == 0L) {
            0L
        } else {
            // mulAndCheck throws on a long overflow, and an lcm of Long.MIN_VALUE also throws.
            val lcm = abs(ArithmeticUtils.mulAndCheck(d1 / ArithmeticUtils.gcd(d1, d2), d2))
            if (lcm == Long.MIN_VALUE) {
                throw MathArithmeticException(LocalizedFormats.LCM_OVERFLOW_64_BITS, d1, d2)
            }
            lcm
        }

        val g3 = ArithmeticUtils.gcd(n, d)

        return Rational(n / g3 * g1, d / g3)
    }

    /**
     * Cancels across the two fractions before multiplying, to keep the products small. For
     * example, 2/3 * 9/4 gives gcd1 = 2 and gcd2 = 3, so n = 1*9/3 = 3, d = 1*4/2 = 2, and the
     * result is 3/2.
     */
    fun multiply(other: Rational): Rational {
        val gcd1 = ArithmeticUtils.gcd(numerator, other.denominator)
        val gcd2 = ArithmeticUtils.gcd(other.numerator, denominator)

        val n = numerator / gcd1 * other.numerator / gcd2
        val d = denominator / gcd2 * other.denominator / gcd1

        return Rational(n, d)
    }

    operator fun plus(other: Rational): Rational = add(other)

    operator fun minus(other: Rational): Rational = subtract(other)

    operator fun times(other: Rational): Rational = multiply(other)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Rational

        if (numerator != other.numerator) return false
        if (denominator != other.denominator) return false

        return true
    }

    /**
     * Mixes each long the way Long.hashCode does, so that equal reduced fractions hash alike.
     */
    override fun hashCode(): Int {
        val d1 = numerator
        val d2 = denominator
        var result = (d1 xor (d1.ushr(32))).toInt()
        result = 31 * result + (d2 xor (d2.ushr(32))).toInt()
        return result
    }

    override fun toByte(): Byte {
        return toDouble().toInt().toByte()
    }

    override fun toDouble(): Double = numerator / denominator.toDouble()

    override fun toFloat(): Float = toDouble().toFloat()

    override fun toInt(): Int = toDouble().toInt()

    override fun toLong(): Long = toDouble().toLong()

    override fun toShort(): Short {
        return toDouble().toInt().toShort()
    }

    /**
     * Prints the decimal value rather than the fraction.
     */
    override fun toString(): String = toDouble().toString()
}
