package ly.img.android.sdk.config

/**
 * Where sprites snap while they are moved and rotated. A part left null keeps the current snapping.
 */
class Snapping {
    var rotation: Rotation? = null
    var position: Position? = null

    /** The angles a rotation snaps to. */
    class Rotation {
        /** False turns rotation snapping off. */
        var enabled: Boolean? = null

        /** The angles in degrees, in the order given. */
        var snapToAngles: Array<Float>? = null

        /** How close, in dp, a rotation must come to snap. */
        var threshold: Float? = null
    }

    /** The lines a sprite snaps to while it is moved. */
    class Position {
        /** False turns the edge snapping off. */
        var enabled: Boolean? = null

        /** The snap lines inside the image, relative to its size; NaN keeps the current line. */
        var snapToTop: Float? = null
        var snapToLeft: Float? = null
        var snapToRight: Float? = null
        var snapToBottom: Float? = null

        var snapToHorizontalCenter: Boolean? = null
        var snapToVerticalCenter: Boolean? = null

        /** How close, in dp, a sprite must come to snap. */
        var threshold: Float? = null
    }
}
