/*
 * Maps small integer codes to JSON token, platform and font-ligature names, and looks up a value
 * provided by the nearest ancestor modifier node in a Compose layout tree. The class is a listener
 * event: when invoked on an EditorFragment it calls onSeekBackIncrementChangedLegacy and then
 * onTimelineChanged. The code-to-name helpers come in two styles: lowercase names throw on an
 * unknown code, while the uppercase constant helpers return the string "null". The ancestor lookup
 * walks modifier nodes upward, first within the starting layout node and then through each parent
 * layout node, and falls back to the key's default factory.
 */
package app.enums

import app.playback.DelegatingModifierNode
import app.playback.NodeTraversal
import android.content.Context
import android.content.res.TypedArray
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.LayoutNode
import util.sync.StickerDrawing
import w0.GrowableArray
import z1.LocalKey
import z1.LocalValueNode

@Suppress("ReplaceNegatedIsEmptyWithIsNotEmpty")
class ComposeAndJsonHelpers(eventTime: EditorFragment.EventTime, name: String, first: Long, second: Long) :
    v4.ListenerSet.Event {
    companion object {
        /**
         * Runs once, when the companion object is first initialized, so a StickerDrawing is
         * constructed before any of these helpers run.
         */
        init {
            StickerDrawing()
        }

        @JvmStatic
        fun jsonTokenName(ordinal: Int): String = when (ordinal) {
            1 -> "BEGIN_ARRAY"
            2 -> "END_ARRAY"
            3 -> "BEGIN_OBJECT"
            4 -> "END_OBJECT"
            5 -> "NAME"
            6 -> "STRING"
            7 -> "NUMBER"
            8 -> "BOOLEAN"
            9 -> "NULL"
            10 -> "END_DOCUMENT"
            else -> "null"
        }

        @JvmStatic
        fun platformName(value: Int): String = when (value) {
            1 -> "android"
            2 -> "ios"
            3 -> "browser"
            4 -> "flutter"
            5 -> "react-native"
            6 -> "roku"
            7 -> "unity"
            else -> throw NullPointerException()
        }

        @JvmStatic
        fun platformConstant(value: Int): String = when (value) {
            1 -> "ANDROID"
            2 -> "IOS"
            3 -> "BROWSER"
            4 -> "FLUTTER"
            5 -> "REACT_NATIVE"
            6 -> "ROKU"
            7 -> "UNITY"
            else -> "null"
        }

        @JvmStatic
        fun findAncestorModifier(modifierNode: LocalValueNode, local: LocalKey): Any? {
            require(modifierNode.node.isAttached) { "Failed requirement." }
            check(modifierNode.node.isAttached) { "visitAncestors called on an unattached node" }
            // The cursor walks modifier nodes toward the head of the chain within the current
            // layout node; current tracks which layout node the cursor belongs to.
            var cursor: Modifier.Node? = modifierNode.node.parent
            var current: LayoutNode? = NodeTraversal.requireLayoutNode(modifierNode)

            while (current != null) {
                // Bit 32 of the head node's aggregate child kind set is tested first, so a layout
                // node whose chain has no node with that bit is skipped without walking it.
                if ((current.nodes.head.aggregateChildKindSet and 32) != 0) {
                    while (cursor != null) {
                        if ((cursor.kindSet and 32) != 0) {
                            var nextCandidate: Modifier.Node? = cursor
                            var visited: GrowableArray<Modifier.Node>? = null

                            // Depth-first search over one matching node and its delegates:
                            // nextCandidate holds the node being examined, and visited is a stack
                            // of nodes still to examine.
                            while (nextCandidate != null) {
                                if (nextCandidate is LocalValueNode) {
                                    if (nextCandidate.providedValues.contains(local)) {
                                        return nextCandidate.providedValues.get(local)
                                    }
                                } else if ((nextCandidate.kindSet and 32) != 0 && nextCandidate is DelegatingModifierNode) {
                                    // Counts the delegates that carry bit 32; with exactly one, it
                                    // becomes the next candidate directly and no stack is needed.
                                    var depth = 0
                                    val delegated = nextCandidate.delegate

                                    var delegateNode = delegated

                                    while (delegateNode != null) {
                                        if ((delegateNode.kindSet and 32) != 0) {
                                            depth++
                                            if (depth == 1) {
                                                nextCandidate = delegateNode
                                            } else {
                                                // The stack is created lazily with room for 16
                                                // entries, so chains where each delegating node has
                                                // at most one matching delegate never allocate it.
                                                if (visited == null) {
                                                    val fresh = arrayOfNulls<Modifier.Node>(16)
                                                    visited = GrowableArray(fresh)
                                                }
                                                // When a second matching delegate appears, the first
                                                // one, held in nextCandidate, is pushed too, so both
                                                // are searched from the stack; with delegates A and
                                                // B, the stack ends as [A, B].
                                                if (nextCandidate != null) {
                                                    visited.add(nextCandidate)
                                                    nextCandidate = null
                                                }
                                                visited.add(delegateNode)
                                            }
                                        }
                                        delegateNode = delegateNode.child
                                    }
                                    // Skips the pop so the single matching delegate found above is
                                    // examined on the next pass.
                                    if (depth == 1) {
                                        continue
                                    }
                                }
                                // Takes the next pending node from the stack, or ends the inner
                                // search when none remain.
                                nextCandidate = NodeTraversal.pop(visited)
                            }
                        }
                        cursor = cursor.parent
                    }
                }
                val parent = current.parent
                // Moving up a layout level restarts the cursor at the parent's tail node, so every
                // node in the parent's chain can be visited.
                cursor = parent?.nodes?.tail
                current = parent
            }

            return local.defaultFactory.invoke()
        }

        @JvmStatic
        fun getDimensionOrDefault(context: Context, defaultResId: Int, typedArray: TypedArray, index: Int): Int {
            // The default resource dimension is read first and passed as the fallback, so it is
            // resolved even when the typed array has a value at index.
            return typedArray.getDimensionPixelSize(index, context.resources.getDimensionPixelSize(defaultResId))
        }

        @JvmStatic
        fun parseFontVariantLigatures(value: String?): Int {
            return when (value) {
                null -> throw NullPointerException("Name is null")
                "normal" -> 1
                "none" -> 2
                else -> throw IllegalArgumentException("No enum constant com.horcrux.svg.TextProperties.FontVariantLigatures.".plus(value))
            }
        }
    }

    /**
     * The target must be an EditorFragment; any other type throws ClassCastException before either
     * callback runs.
     */
    override operator fun invoke(target: Any?) {
        (target as EditorFragment).apply {
            this.onSeekBackIncrementChangedLegacy()
            this.onTimelineChanged()
        }
    }
}
