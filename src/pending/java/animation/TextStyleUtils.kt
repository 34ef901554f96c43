/*
 * Gathers text and layout helpers: React Native font style, weight and variant parsing, duration
 * unit conversion, copying value parameters onto a new owner, a segment binary search,
 * view-binding delegate choice, and access to 5-int records packed in a flat IntArray. Record i
 * sits at slots[i*5 + k]. Word 1 packs a 26-bit run index under flag bits 26 to 31, word 3 holds a
 * run start and word 4 a span base.
 */
package animation

import android.graphics.Typeface
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import by.kirich1409.viewbindingdelegate.LifecycleViewBindingProperty
import com.facebook.react.bridge.ReadableArray
import com.google.android.gms.internal.measurement.fd_2
import com.google.android.gms.internal.measurement.gd_2

object TextStyleUtils : ut.e0_2 {

    fun measureSpan(index: Int, slots: IntArray): Int {
        // shr 28 keeps bits 28 to 31, sign-extended. With bits 28 and 30 set and word 4 at 10, the
        // category is 2 and the result is 12.
        return classifyCategory(slots[(index * 5) + 1] shr 28) + slots[(index * 5) + 4]
    }

    fun setRunStart(index: Int, value: Int, slots: IntArray) {
        v0.e0_2.f(value >= 0)
        slots[(index * 5) + 3] = value
    }

    fun setRunIndex(index: Int, value: Int, slots: IntArray) {
        v0.e0_2.f(value >= 0 && value < 67108863)
        // Clears the low 26 bits, ORs in value and keeps flag bits 26 to 31: word 1 = 0x14000005
        // with value 9 becomes 0x14000009.
        slots[(index * 5) + 1] = value or (slots[(index * 5) + 1] and 0xfc000000.toInt())
    }

    fun convertDuration(duration: Double, sourceUnit: h40.c_2, targetUnit: h40.c_2): Double {
        // Assuming d.convert(1, source) counts whole target units in one source unit, as the
        // branch comments imply, this is 0 when the target unit is larger. Seconds to milliseconds
        // multiplies 1.5 by 1000, while milliseconds to seconds divides 1500 by 1000.
        val conversionFactor = targetUnit.d.convert(1L, sourceUnit.d)
        return if (conversionFactor > 0) {
            // targetUnit is smaller
            duration * conversionFactor.toDouble()
        } else {
            // targetUnit is bigger
            duration / sourceUnit.d.convert(1L, targetUnit.d).toDouble()
        }
    }

    fun convertTime(time: Long, sourceUnit: h40.c_2, targetUnit: h40.c_2): Long {
        // The result is a Long, so any fraction of a target unit is lost, unlike in
        // convertDuration.
        return targetUnit.d.convert(time, sourceUnit.d)
    }

    fun copyValueParameters(
        parameterTypes: ArrayList<w30.e0_2>,
        oldValueParameters: Collection<g20.a1_2>,
        newOwner: g20.a_2
    ): ArrayList<j20.v0_2> {
        parameterTypes.size
        oldValueParameters.size
        // zip pairs items by position and stops at the shorter collection. Each copy keeps the old
        // parameter's index, annotations, name, three flags and source, but takes newType and
        // newOwner.
        return parameterTypes.zip(oldValueParameters).mapTo(ArrayList()) { pair ->
            val newType: w30.e0_2 = pair.first
            val oldParameter: g20.a1_2 = pair.second
            val index: Int = oldParameter.index
            val annotations: h20.h_2 = oldParameter.annotations
            val name: f30.f_2 = oldParameter.name
            val firstFlag: Boolean = oldParameter.A0()
            val secondFlag: Boolean = oldParameter.r0()
            val thirdFlag: Boolean = oldParameter.q0()
            val elementType: w30.e0_2? =
                if (oldParameter.u0() != null) m30.b_2.j(newOwner).k().g(newType) else null
            val source: g20.r0_2 = oldParameter.h()
            j20.v0_2(
                newOwner, null, index, annotations, name, newType,
                firstFlag, secondFlag, thirdFlag, elementType, source
            )
        }
    }

    fun findDeclaringClass(e: g20.e_2): t20.x_2? {
        m30.b_2.a_5
        // Returns null if no supertype passes the filters. A match whose n0() is not a t20.x_2 is
        // searched again recursively, and a match that isn't a g20.e_2 throws.
        return e.p().N0().c().asSequence()
            .filterNot { d20.k_2.y(it) }
            .map { it.N0().d() }
            .firstOrNull { i30.i_2.o(it, 1) || i30.i_2.o(it, 3) }
            ?.let { it as g20.e_2 }
            ?.let { it.n0() as? t20.x_2 ?: findDeclaringClass(it) }
    }

    /**
     * Play time arrives in milliseconds and spec.b takes nanoseconds, so 16 ms becomes 16,000,000.
     * Values beyond about 9.2e12 ms overflow Long.
     */
    fun <V : r> getAnimationValue(
        spec: v1_2<V>,
        playTimeMillis: Long,
        start: V,
        end: V,
        startVelocity: V
    ): V = spec.b(playTimeMillis * 1_000_000L, start, end, startVelocity)

    fun parseFontStyle(fontStyle: String?): Int {
        // Matching is case-sensitive: null, "Italic" and any other string give -1.
        return if (fontStyle != null) {
            if ("italic" == fontStyle) {
                Typeface.ITALIC
            } else if ("normal" == fontStyle) {
                Typeface.NORMAL
            } else {
                -1
            }
        } else {
            -1
        }
    }

    fun buildFontFeatureSettings(
        fontVariantArray: ReadableArray?
    ): String? {
        // Null or empty input gives null, but an array holding only unknown names gives an empty
        // string.
        if (fontVariantArray == null || fontVariantArray.size() == 0) {
            return null
        }
        val variantList = ArrayList<String>()
        for (i in 0 until fontVariantArray.size()) {
            when (fontVariantArray.getString(i)) {
                "small-caps" -> variantList.add("'smcp'")
                "oldstyle-nums" -> variantList.add("'onum'")
                "lining-nums" -> variantList.add("'lnum'")
                "tabular-nums" -> variantList.add("'tnum'")
                "proportional-nums" -> variantList.add("'pnum'")
                "stylistic-one" -> variantList.add("'ss01'")
                "stylistic-two" -> variantList.add("'ss02'")
                "stylistic-three" -> variantList.add("'ss03'")
                "stylistic-four" -> variantList.add("'ss04'")
                "stylistic-five" -> variantList.add("'ss05'")
                "stylistic-six" -> variantList.add("'ss06'")
                "stylistic-seven" -> variantList.add("'ss07'")
                "stylistic-eight" -> variantList.add("'ss08'")
                "stylistic-nine" -> variantList.add("'ss09'")
                "stylistic-ten" -> variantList.add("'ss10'")
                "stylistic-eleven" -> variantList.add("'ss11'")
                "stylistic-twelve" -> variantList.add("'ss12'")
                "stylistic-thirteen" -> variantList.add("'ss13'")
                "stylistic-fourteen" -> variantList.add("'ss14'")
                "stylistic-fifteen" -> variantList.add("'ss15'")
                "stylistic-sixteen" -> variantList.add("'ss16'")
                "stylistic-seventeen" -> variantList.add("'ss17'")
                "stylistic-eighteen" -> variantList.add("'ss18'")
                "stylistic-nineteen" -> variantList.add("'ss19'")
                "stylistic-twenty" -> variantList.add("'ss20'")
            }
        }
        // For example, ["small-caps", "tabular-nums"] becomes "'smcp', 'tnum'".
        return TextUtils.join(", ", variantList)
    }

    fun parseFontWeight(fontWeightString: String?): Int {
        return if (fontWeightString != null) {
            // Only the two keywords and exact hundreds map; "Bold" or "550" give -1.
            when (fontWeightString) {
                "bold" -> 700
                "normal" -> 400
                "100" -> 100
                "200" -> 200
                "300" -> 300
                "400" -> 400
                "500" -> 500
                "600" -> 600
                "700" -> 700
                "800" -> 800
                "900" -> 900
                else -> -1
            }
        } else {
            -1
        }
    }

    fun binarySearchSegment(self: ArrayList<v0.c_2>, pageOffset: Int, count: Int): Int {
        var low = 0
        var high = self.size - 1
        // Expects the list to be sorted by effective key, where a negative a is read as a + count.
        while (low <= high) {
            val middle = (low + high) ushr 1 // safe from overflows
            val n0 = self[middle].a
            val middleVal = if (n0 < 0) {
                n0 + count
            } else {
                n0
            }
            when {
                middleVal < pageOffset -> low = middle + 1
                middleVal > pageOffset -> high = middle - 1
                else -> return middle
            }
        }
        // When nothing matches, encodes the insertion point p as -(p + 1): keys [0, 5, 10] with
        // pageOffset 7 end with low at 2 and return -3.
        return -(low + 1)
    }

    fun findInsertionIndex(segments: ArrayList<v0.c_2>, pageOffset: Int, count: Int): Int {
        var index = binarySearchSegment(segments, pageOffset, count)
        if (index < 0) {
            // Turns -3 back into insertion point 2; an exact match keeps its own index.
            index = -(index + 1)
        }
        return index
    }

    /**
     * Both delegates get the same binder and flag; only the fragment's type decides between a_2
     * and b_2.
     */
    fun <F : Fragment, T : ViewBinding> F.viewBindingForFragment(
        viewBinder: (F) -> T
    ): LifecycleViewBindingProperty<F, T> = if (this is androidx.fragment.app.p_2) {
        by.kirich1409.viewbindingdelegate.a_2(viewBinder, true)
    } else {
        by.kirich1409.viewbindingdelegate.b_2(viewBinder, true)
    }

    override fun zza(): Any? {
        ut.g0_2.a_5
        // Throws ClassCastException if the zza() value isn't a gd_2.
        return (fd_2.e.d.zza() as gd_2).zza()
    }

    fun hasBit26(index: Int, slots: IntArray): Boolean {
        return (slots[(index * 5) + 1] and 0x4000000) != 0
    }

    fun spanBase(index: Int, slots: IntArray): Int {
        return slots[(index * 5) + 4]
    }

    fun runStart(index: Int, slots: IntArray): Int {
        return slots[(index * 5) + 3]
    }

    fun hasBit28(index: Int, slots: IntArray): Boolean {
        // Bits 28 and 30 are two of the three bits that measureSpan counts.
        return (slots[(index * 5) + 1] and 0x10000000) != 0
    }

    fun hasBit30(index: Int, slots: IntArray): Boolean {
        return (slots[(index * 5) + 1] and 0x40000000) != 0
    }

    fun runIndex(index: Int, slots: IntArray): Int {
        // Reads back what setRunIndex stored, so 0x14000009 gives 9.
        return slots[(index * 5) + 1] and 0x3ffffff
    }

    // Number of set bits in a three-bit value
    fun classifyCategory(bits: Int): Int {
        // Values outside 0..7 count as 3, including the negative values measureSpan passes when
        // bit 31 is set.
        return when (bits) {
            0 -> 0
            1, 2, 4 -> 1
            3, 5, 6 -> 2
            else -> 3
        }
    }
}
