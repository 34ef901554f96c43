// Stand-in for the photo editor's record of the GL texture size limits (part of its renderer,
// which is not in the repository): callers read the limit from GL once and keep it here.
package texture

object GlTextureLimits {
    /** The largest texture side GL takes; 0 until it was read. */
    @JvmField
    var maxTextureSize = 0

    /** The side the editor allows itself, at most [textureSizeLimit]. */
    @JvmField
    var usableTextureSize = 0

    @JvmField
    var textureSizeLimit = 4096
}
