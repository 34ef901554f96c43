/*
 * Holds the visual, speed and autocut timed effects of a clip in three stacks. It can copy itself,
 * look up or remove effects by UUID, and filter by drawable type. It writes the stacks to a Parcel
 * as serializables, and the Creator reads them back in the same order.
 */
package app.effects.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Stack
import java.util.UUID

data class EffectStack(
        val visualStack: Stack<VisualTimedEffect> = Stack(),
        val speedStack: Stack<SpeedTimedEffect> = Stack(),
        val autocutStack: Stack<VisualTimedEffect> = Stack(),
) : Parcelable {
    /**
     * Builds new stacks and pushes the items from the bottom up, because Stack iterates from index
     * 0, which is the bottom. The order is kept, but each effect object is shared with the
     * original.
     */
    fun copy(): EffectStack {
        val autocut = autocutStack.toList()
        val visual = visualStack.toList()
        val speed = speedStack.toList()
        val result = EffectStack()
        autocut.forEach { result.autocutStack.push(it) }
        visual.forEach { result.visualStack.push(it) }
        speed.forEach { result.speedStack.push(it) }
        return result
    }

    /**
     * Matches on either the drawable UUID or the stable v2 UUID. The visual stack is searched
     * first, the autocut stack is never searched, and null is returned when nothing matches.
     */
    fun findByUuid(uuid: UUID): TimedEffect<*>? {
        val effect =
                visualStack.find { it.drawableUuid == uuid || it.v2Uuid.uuid == uuid }
        if (effect != null) return effect
        return speedStack.find { it.drawableUuid == uuid || it.v2Uuid.uuid == uuid }
    }

    /**
     * Works on a copy, so this stack is unchanged and only the returned stack loses effects of
     * that type.
     */
    fun withoutType(type: Int): EffectStack {
        return copy().apply {
            visualStack.removeAll { it.drawable.type == type }
            speedStack.removeAll { it.drawable.type == type }
        }
    }

    /**
     * Because of the short-circuiting "or", the speed stack is only searched when no visual effect
     * matched.
     */
    fun removeByUuid(uuid: UUID): Boolean {
        return visualStack.removeAll { it.drawableUuid == uuid || it.v2Uuid.uuid == uuid }
                || speedStack.removeAll { it.drawableUuid == uuid || it.v2Uuid.uuid == uuid }
    }

    /**
     * Picks the lowest visual effect with type 0. It then removes by that drawable UUID, so every
     * visual effect sharing the UUID goes with it.
     */
    fun removeFirstUntyped(): Boolean {
        val first = visualStack.firstOrNull { it.drawable.type == 0 }
        return if (first != null) removeByUuid(first.drawableUuid) else false
    }

    override fun toString(): String =
            "Effects(visualStack=$visualStack, speedStack=$speedStack, autocutStack=$autocutStack)"

    companion object {
        @JvmField
        val CREATOR = EffectStackCreator()
    }

    class EffectStackCreator : Parcelable.Creator<EffectStack> {
        /**
         * The read order visual, speed, autocut must match the write order in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): EffectStack = EffectStack(
                visualStack = parcel.readSerializable()
                        as Stack<VisualTimedEffect>,
                speedStack = parcel.readSerializable()
                        as Stack<SpeedTimedEffect>,
                autocutStack = parcel.readSerializable()
                        as Stack<VisualTimedEffect>
        )

        override fun newArray(size: Int): Array<EffectStack?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(visualStack)
        out.writeSerializable(speedStack)
        out.writeSerializable(autocutStack)
    }
}
