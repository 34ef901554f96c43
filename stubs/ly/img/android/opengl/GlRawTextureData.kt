// Stand-in for the photo editor's raw texture data (the pixels read back from a texture; part of
// its GL renderer, which is not in the repository). The segmenter only keeps one for its caller,
// which stays out, so the stand-in holds nothing.
package ly.img.android.opengl

class GlRawTextureData
