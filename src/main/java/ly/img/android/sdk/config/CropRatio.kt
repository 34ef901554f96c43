package ly.img.android.sdk.config

/**
 * One crop ratio of the transform tool: width by height, the name it is listed under, and whether
 * it is offered with its turned twin (height by width) as one toggle.
 */
class CropRatio {
    var width: Int = 1
    var height: Int = 1
    var name: String? = null
    var toggleable: Boolean? = null
}
