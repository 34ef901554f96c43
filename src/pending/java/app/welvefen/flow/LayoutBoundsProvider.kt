package app.welvefen.flow

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.o_2
import com.misavia.learning.R
import com.facebook.react.views.textinput.ReactTextInputManager
import com.google.android.gms.internal.measurement.mc_2
import config.ConfigProvider
import config.ConfigRegistry
import javax.inject.Provider

/**
 * Bounding box of these coordinates in the space of their root coordinates.
 */
val LayoutCoordinates.boundsInRoot: Rect
    get() {
        val root = findRootLayoutNode(this)
        // clipBounds = true so the box is clipped to the visible area.
        val aabb = root.localBoundingBoxOf(this, clipBounds = true)
        return aabb
    }

/**
 * Finds the root coordinates for `start` by walking `parentLayoutCoordinates`
 * until null, then following the outer wrapper chain up to its top.
 */
internal tailrec fun findRootLayoutNode(start: LayoutCoordinates): LayoutCoordinates {
    var node = start
    var parentCoords = start.parentLayoutCoordinates
    while (parentCoords != null) {
        node = parentCoords
        parentCoords = parentCoords.parentLayoutCoordinates
    }
    // When the top coordinates are not an o_2 they are returned as is; otherwise m is followed
    // until null.
    val rootLayoutNode = node as? o_2 ?: return node
    var rn = rootLayoutNode
    var parent = rootLayoutNode.m
    while (parent != null) {
        rn = parent
        parent = rn.m
    }
    return rn
}

internal fun LayoutCoordinates.getOffsetInRoot(): Offset {
    return localToRoot(Offset.Zero)
}

/** Bounds in window coordinates, clamped to the size of the root. */
fun LayoutCoordinates.clippedBounds(): Rect {
    val root = findRootLayoutNode(this)
    val bounds = boundsInRoot
    val rootWidth = root.size.width.toFloat()
    val rootHeight = root.size.height.toFloat()

    // Clamps to the root, e.g. left -20 and right 150 in a 100-wide root become 0 and 100.
    val l = bounds.left.coerceIn(0f, rootWidth)
    val t = bounds.top.coerceIn(0f, rootHeight)
    val r = bounds.right.coerceIn(0f, rootWidth)
    val b = bounds.bottom.coerceIn(0f, rootHeight)

    // A box that clamps to zero width or height yields Rect.Zero, not an empty window rect.
    if (l == r || t == b) return Rect.Zero

    // All four corners are mapped so the result still covers the box if localToWindow rotates or
    // scales; min and max give the axis-aligned rect.
    val p1 = root.localToWindow(Offset(l, t))
    val p2 = root.localToWindow(Offset(r, t))
    val p3 = root.localToWindow(Offset(l, b))
    val p4 = root.localToWindow(Offset(r, b))

    return Rect(
        left   = minOf(p1.x, p2.x, p3.x, p4.x),
        top    = minOf(p1.y, p2.y, p3.y, p4.y),
        right  = maxOf(p1.x, p2.x, p3.x, p4.x),
        bottom = maxOf(p1.y, p2.y, p3.y, p4.y),
    )
}

/** Bounds relative to the parent coordinates, or the own size when there is no parent. */
fun LayoutCoordinates.findParentBounds(): Rect {
    val parent = parentLayoutCoordinates
    // Without a parent the own size is used from the origin, with no clipping.
    return parent?.localBoundingBoxOf(this, clipBounds = true) ?: run {
        Rect(
            left = 0f,
            top = 0f,
            right = size.width.toFloat(),
            bottom = size.height.toFloat()
        )
    }
}

class TextInputManagerProvider : Provider<Any>, ConfigProvider<Any> {

    override fun provide(): Any {
        // Reading ENTRIES forces ConfigRegistry to initialize before the call below; the value
        // itself is discarded.
        ConfigRegistry.ENTRIES
        return mc_2.e.zza().zzl()
    }

    /**
     * A new ReactTextInputManager is built on every call.
     */
    override fun get(): Any {
        return ReactTextInputManager()
    }

    companion object {
        /** Styleable attributes of the record button. */
        @JvmField
        val RECORD_BUTTON_ATTRS = intArrayOf(R.attr.recordButtonRingDrawable, R.attr.recordButtonSize)

        /**
         * Shared instance; get() still creates a fresh manager each time.
         */
        @JvmField
        val INSTANCE = TextInputManagerProvider()
    }
}
