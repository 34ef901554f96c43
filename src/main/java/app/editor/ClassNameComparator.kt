/*
 * Orders effect descriptors by the simple name of their runtime class, comparing the strings
 * lexicographically.
 */
package app.editor

import app.effects2.EffectDescriptor

class ClassNameComparator : Comparator<EffectDescriptor<*>> {
    override fun compare(o1: EffectDescriptor<*>, o2: EffectDescriptor<*>): Int {
        return o1.javaClass.simpleName.compareTo(o2.javaClass.simpleName)
    }
}
